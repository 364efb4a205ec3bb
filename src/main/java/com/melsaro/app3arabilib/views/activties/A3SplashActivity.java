/*
 * Shows a start screen from subclass hooks, optionally in immersive mode with an animated logo,
 * and 1500 ms later calls onShown, which by default moves to the next screen. openNextScreen takes
 * the first needed step in the fixed order initializer, language pick, tutorial, main, starts it
 * with the chosen transition and finishes this screen.
 */
package com.melsaro.app3arabilib.views.activties;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Start screen: shows its layout for a moment, then opens the next screen in the order
 * initializer, language pick, tutorial, main.
 */
public abstract class A3SplashActivity extends A3Activity {

    protected abstract int getLayoutId();

    public abstract Class<?> getInitializerClass();

    public abstract Class<?> getMainClass();

    public abstract Class<?> getTutorialClass();

    public abstract Class<?> getLanguagePickClass();

    public abstract boolean isTutorialNeeded();

    public abstract boolean isLanguagePickNeeded();

    public abstract boolean isInitializerNeeded();

    /**
     * 0 keeps the theme's background.
     */
    protected int getBackgroundResId() {
        return 0;
    }

    protected A3Activity.TransitionType getNextTransition() {
        return TransitionType.FADE_IN_OUT;
    }

    protected boolean isLogoAnimated() {
        return false;
    }

    protected boolean shouldUseImmersiveMode() {
        return true;
    }

    /**
     * Called once the screen has been shown for a moment; the splash moves on.
     */
    protected void onShown() {
        openNextScreen();
    }

    /**
     * The initializer subclass calls this again once its work is done, and each call checks the
     * flags afresh. Example: initializer and language pick not needed but tutorial needed opens
     * the tutorial class; all false opens the main class.
     */
    protected void openNextScreen() {
        Class<?> next;
        if (isInitializerNeeded()) {
            next = getInitializerClass();
        } else if (isLanguagePickNeeded()) {
            next = getLanguagePickClass();
        } else if (isTutorialNeeded()) {
            next = getTutorialClass();
        } else {
            next = getMainClass();
        }

        startWithTransition(new Intent(this, next), getNextTransition());
        // Finishing here keeps the splash off the back stack, so back on the next screen does not
        // land on it.
        finish();
    }

    @Override
    protected boolean isBackAllowed() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId(), getBackgroundResId());

        if (shouldUseImmersiveMode()) {
            // Hides the navigation and status bars; the sticky flag lets bars swiped in by the
            // user hide again by themselves.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        if (isLogoAnimated()) {
            animateLogoEnter();
        }

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                onShown();
            }
        }, 1500);
    }
}
