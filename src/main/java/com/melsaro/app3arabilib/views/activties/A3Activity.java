package com.melsaro.app3arabilib.views.activties;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.melsaro.app3arabilib.R;
import com.melsaro.app3arabilib.core.AppContext;

/**
 * Base of every library screen. While it is in front it is the core's context, which the managers
 * cast back to an A3Activity to show dialogs, toasts and start screens.
 */
public abstract class A3Activity extends Activity {

    public enum TransitionType {
        FADE_IN_OUT
    }

    /**
     * Back closes the screen through finishWithResult only when the screen allows it.
     */
    protected abstract boolean isBackAllowed();

    public TransitionType getExitTransition() {
        return TransitionType.FADE_IN_OUT;
    }

    public void startWithTransition(Intent intent, TransitionType transition) {
        startActivity(intent);
        if (transition == TransitionType.FADE_IN_OUT) {
            // Called right after startActivity so the fade replaces the default transition for
            // this switch.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    public void finishWithResult() {
        // RESULT_OK reaches a screen that started this one with startActivityForResult.
        setResult(RESULT_OK);
        finish();
    }

    public void showToast(final String message, final int duration) {
        // Toasts must be shown on the UI thread, so this may be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(A3Activity.this, message, duration).show();
            }
        });
    }

    /**
     * The content of the logo screens; a background of 0 keeps the theme's.
     */
    protected void setContentView(int layoutId, int backgroundResId) {
        setContentView(layoutId);
        if (backgroundResId != 0) {
            getWindow().setBackgroundDrawableResource(backgroundResId);
        }
    }

    protected void animateLogoEnter() {
        // The current layout must contain a view with id a3_logo, or findViewById returns null and
        // this throws.
        findViewById(R.id.a3_logo).startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
    }

    protected void showAlert(String title, String message, String button) {
        AppContext.getApp().showAlert(this, title, message, button);
    }

    /**
     * Subscription hooks: subclasses hang their event bus listeners here. They run from onCreate
     * to onDestroy, so a listener still hears events while another screen is on top.
     */
    protected void registerLanguageListener() {
    }

    protected void unregisterLanguageListener() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in both onCreate and onResume, so the core's context follows whichever screen came
        // to the front last.
        AppContext.getCore().setContext(this);
        registerLanguageListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppContext.getCore().setContext(this);
    }

    @Override
    protected void onDestroy() {
        // Listeners are removed before super.onDestroy, the mirror of adding them after
        // super.onCreate.
        unregisterLanguageListener();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When back is not allowed the press is swallowed: super is never called, so the screen
        // stays.
        if (isBackAllowed()) {
            finishWithResult();
        }
    }
}
