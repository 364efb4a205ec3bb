/*
 * Startup screen built on A3InitializerActivity. It supplies the layout, welcome text and colors,
 * shows a spinner and loading text while initialization runs, and clears them when it ends. The
 * flow hooks name MainMenuActivity as the main class, while the tutorial, language pick and
 * initializer steps all report as not needed and the tutorial and language classes are null.
 */
package com.melsaro.screens;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.indeterminate.IndeterminateCenteredRoundCornerProgressBar;
import com.melsaro.app3arabilib.views.activties.A3InitializerActivity;
import com.melsaro.core.AnalyticsTracker;
import com.melsaro.trueorfalsev1.R;
import app.util.Logger;
import app.util.TaskRunner;

public class InitializerActivity extends A3InitializerActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_initializer;
    }

    @Override
    protected String getWelcomeText() {
        return getString(R.string.initialize_wellcome);
    }

    @Override
    protected int getTextColor() {
        // Uses the same color resource as the exit screen.
        return R.color.app_exit_text;
    }

    @Override
    protected int getBackgroundResId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsTracker.getInstance().setCurrentScreen(this, "InitializerScreen");

        Logger.debugLog("InitializerActivity.onCreate");
    }

    @Override
    protected void onInitializeStart() {
        // Posted to the main thread so the view changes run on the UI thread whichever thread
        // calls this hook.
        TaskRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ((IndeterminateCenteredRoundCornerProgressBar) findViewById(R.id.a3_initializer_progress)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.a3_initializer_text)).setText(getString(R.string.initialize_loading));
            }
        });
    }

    @Override
    protected void onInitializeFinished() {
        // INVISIBLE hides the spinner but keeps its space in the layout, and a single space
        // replaces the loading text.
        TaskRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ((IndeterminateCenteredRoundCornerProgressBar) findViewById(R.id.a3_initializer_progress)).setVisibility(View.INVISIBLE);
                ((TextView) findViewById(R.id.a3_initializer_text)).setText(" ");
            }
        });
    }

    @Override
    public Class<?> getInitializerClass() {
        // Returns this same class.
        return InitializerActivity.class;
    }

    @Override
    public Class<?> getLanguagePickClass() {
        return null;
    }

    @Override
    public Class<?> getMainClass() {
        // Destination named for after initialization.
        return MainMenuActivity.class;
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
    public boolean isInitializerNeeded() {
        return false;
    }
}
