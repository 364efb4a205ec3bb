/*
 * Loading screen that hands its layout and progress bar to A3GameLoadingActivity, hides two bar
 * views, and applies the app's normal typeface to three text views. When loading completes it
 * closes itself with result code 1000.
 */
package com.melsaro.screens;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsaro.app3arabilib.views.activties.game.A3GameLoadingActivity;
import com.melsaro.core.FontManager;
import com.melsaro.trueorfalsev1.R;

public class GameLoadingActivity extends A3GameLoadingActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_game_loading;
    }

    @Override
    protected ProgressBar getProgressBar() {
        // Looked up on each call; findViewById returns null if the layout is not yet set.
        return (ProgressBar) findViewById(R.id.tf_loading_progress);
    }

    @Override
    protected void onLoadingComplete() {
        // The calling activity receives 1000 as the result code once loading ends.
        setResult(1000);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These lookups rely on the layout being in place after super.onCreate; otherwise
        // findViewById returns null and setVisibility throws.
        findViewById(R.id.tf_loading_main_bar).setVisibility(View.INVISIBLE);
        findViewById(R.id.tf_loading_sec_bar).setVisibility(View.INVISIBLE);

        // set font
        Typeface tf = FontManager.getInstance().getNormalTypeface(this);
        ((TextView) findViewById(R.id.tf_loading_main_title)).setTypeface(tf);
        ((TextView) findViewById(R.id.tf_loading_sec_title)).setTypeface(tf);
        ((TextView) findViewById(R.id.tf_loading_text)).setTypeface(tf);

    }

}
