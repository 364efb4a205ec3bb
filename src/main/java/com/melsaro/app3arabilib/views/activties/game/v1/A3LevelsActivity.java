/*
 * Base for level-choosing activities: onCreate inflates the layout returned by getLayoutResId,
 * which subclasses may override, and picks arrive through onLevelSelected, which LevelGridView's
 * item holders call.
 */
package com.melsaro.app3arabilib.views.activties.game.v1;

import android.os.Bundle;

import com.melsaro.app3arabilib.views.activties.A3Activity;

import app.lib.common.LayoutIds;
import app.stage.Level;

/**
 * Levels selection activity
 */

public abstract class A3LevelsActivity extends A3Activity {
    public abstract void onLevelSelected(Level level);

    public int getLayoutResId() {
        return LayoutIds.activity_a3_levels;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
    }
}
