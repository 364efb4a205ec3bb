package com.melsaro.app3arabilib.views.activties;

import android.os.Bundle;
import android.widget.TextView;

import com.melsaro.app3arabilib.R;
import com.melsaro.app3arabilib.core.AppContext;

import app.callback.Task;

/**
 * Shows the welcome text, then runs the app initialization between the start and finish hooks,
 * and opens the next screen once it succeeds.
 */
public abstract class A3InitializerActivity extends A3SplashActivity {

    protected abstract String getWelcomeText();

    /**
     * @return colour resource of the welcome text.
     */
    protected abstract int getTextColor();

    protected void onInitializeStart() {
    }

    protected void onInitializeFinished() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super sets the layout and schedules onShown 1500 ms later, so the text is set before
        // that runs.
        super.onCreate(savedInstanceState);

        // The layout from getLayoutId must contain a3_initializer_text.
        TextView text = findViewById(R.id.a3_initializer_text);
        text.setText(getWelcomeText());
        text.setTextColor(getResources().getColor(getTextColor()));
    }

    /**
     * The initializer retries until it succeeds, so the callback runs once, and off the main
     * thread.
     */
    @Override
    protected void onShown() {
        onInitializeStart();

        AppContext.getInitializer().initApp(new Task() {
            @Override
            public void execute() {
                // This hook runs on the initializer's thread, not necessarily the UI thread.
                onInitializeFinished();
                // openNextScreen starts an activity and finishes this one, so it is sent back to
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openNextScreen();
                    }
                });
            }
        });
    }
}
