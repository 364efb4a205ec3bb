/*
 * Builds a good-bye screen from subclass hooks for layout, text, text colour and background, then
 * asks the app to exit after a short fixed delay. Back does nothing, so the screen stays up until
 * the timer fires.
 */
package com.melsaro.app3arabilib.views.activties;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.melsaro.app3arabilib.R;
import com.melsaro.app3arabilib.core.AppContext;

/**
 * Good-bye screen: shows its text and logo for a moment, then ends the app.
 */
public abstract class A3ExitActivity extends A3Activity {

    protected abstract int getLayoutId();

    protected abstract String getGoodbyeText();

    /**
     * @return colour resource of the good-bye text.
     */
    protected abstract int getTextColor();

    /**
     * 0 keeps the theme's background.
     */
    protected int getBackgroundResId() {
        return 0;
    }

    protected boolean isLogoAnimated() {
        return false;
    }

    @Override
    protected boolean isBackAllowed() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId(), getBackgroundResId());

        TextView text = findViewById(R.id.a3_exit_text);
        text.setText(getGoodbyeText());
        // getTextColor gives a colour resource id, not a colour, so it is resolved through the
        // resources first.
        text.setTextColor(getResources().getColor(getTextColor()));

        if (isLogoAnimated()) {
            animateLogoEnter();
        }

        // Posted to the main looper to run 1500 ms after onCreate; nothing here cancels it.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                AppContext.getApp().exitApp();
            }
        }, 1500);
    }
}
