/*
 * Exit screen that supplies its layout, goodbye text, text color and logo animation to
 * A3ExitActivity and reports itself to analytics as ExitScreen.
 */
package com.melsaro.screens;

import android.os.Bundle;

import com.melsaro.app3arabilib.views.activties.A3ExitActivity;
import com.melsaro.core.AnalyticsTracker;
import com.melsaro.trueorfalsev1.R;

public class ExitActivity extends A3ExitActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exit;
    }

    @Override
    protected String getGoodbyeText() {
        return getString(R.string.tf_exit_text);
    }

    @Override
    protected int getTextColor() {
        // Returns a color resource id, not a resolved color value.
        return R.color.app_exit_text;
    }

    @Override
    protected int getBackgroundResId() {
        return 0;
    }

    @Override
    protected boolean isLogoAnimated() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsTracker.getInstance().setCurrentScreen(this, "ExitScreen");

    }
}
