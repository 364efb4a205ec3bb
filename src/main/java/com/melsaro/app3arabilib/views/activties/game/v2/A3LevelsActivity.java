/*
 * Base activity for level screens that inflates the layout given by getLayoutResId and requires
 * subclasses to handle a chosen level.
 */
package com.melsaro.app3arabilib.views.activties.game.v2;

import android.os.Bundle;

import com.melsaro.app3arabilib.games.v2.game.A3GameLevelEntity;
import com.melsaro.app3arabilib.views.activties.A3Activity;

import app.lib.common.LayoutIds;

public abstract class A3LevelsActivity extends A3Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
    }

    /**
     * Subclasses can override this to supply another layout; onCreate inflates whatever it
     * returns.
     */
    public int getLayoutResId() {
        return LayoutIds.activity_a3_levels;
    }

    public abstract void onLevelSelected(A3GameLevelEntity level);
}
