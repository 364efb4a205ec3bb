/*
 * Configures the shared splash screen: it leads to InitializerActivity with a fade transition, and
 * its tutorial, language-pick and main class hooks return null or false. The intro sound is
 * scheduled one second after the logo animation starts.
 */
package com.melsaro.screens;

import android.content.Intent;
import android.os.Bundle;

import com.melsaro.app3arabilib.service.notifications.BaseNotificationManager;
import com.melsaro.app3arabilib.views.activties.A3Activity;
import com.melsaro.app3arabilib.views.activties.A3SplashActivity;
import com.melsaro.core.SoundManager;
import com.melsaro.trueorfalsev1.R;

import app.util.Logger;
import app.util.TaskRunner;

public class Splash extends A3SplashActivity {

    @Override
    protected A3Activity.TransitionType getNextTransition() {
        return A3Activity.TransitionType.FADE_IN_OUT;
    }

    @Override
    protected int getBackgroundResId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public Class<?> getInitializerClass() {
        return InitializerActivity.class;
    }

    @Override
    public Class<?> getMainClass() {
        return null;
    }

    @Override
    public Class<?> getTutorialClass() {
        return null;
    }

    @Override
    public boolean isTutorialNeeded() {
        return false;
    }

    @Override
    public boolean isLanguagePickNeeded() {
        return false;
    }

    @Override
    public Class<?> getLanguagePickClass() {
        return null;
    }

    @Override
    public boolean isInitializerNeeded() {
        return true;
    }

    @Override
    protected boolean shouldUseImmersiveMode() {
        return false;
    }

    @Override
    protected boolean isLogoAnimated() {
        return true;
    }

    @Override
    protected void animateLogoEnter() {
        // Scheduled before the base animation starts, so the one-second delay counts from the
        // start of the logo animation.
        TaskRunner.runDelayed(1000, new Runnable() {
            @Override
            public void run() {
                SoundManager.getInstance().playSplashIntro();
            }
        });
        super.animateLogoEnter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debugLog("Splash.onCreate: start");
        // Reads the launch intent, which can be null, so it is checked before use.
        Intent intent = getIntent();

        // The launch flag is read, but its value is not used
        if (intent != null) {
            intent.getBooleanExtra(BaseNotificationManager.launchFlagKey, false);
        }
    }
}
