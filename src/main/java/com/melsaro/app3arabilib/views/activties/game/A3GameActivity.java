/*
 * Forwards the activity's destroy, pause and resume callbacks to the game object returned by the
 * subclass's getGame, each time after the base activity has run its own handling. Each forward is
 * skipped when getGame returns null, so a subclass can return null until its game exists.
 */
package com.melsaro.app3arabilib.views.activties.game;

import android.os.Bundle;

import com.melsaro.app3arabilib.views.activties.A3Activity;

import app.game.manager.GameLifecycle;

/**
 * Generic game activity management
 */

public abstract class A3GameActivity extends A3Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getGame() != null) {
            getGame().destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (getGame() != null) {
            getGame().pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (getGame() != null) {
            getGame().resume();
        }
    }

    // Abstract
    public abstract GameLifecycle getGame();
}
