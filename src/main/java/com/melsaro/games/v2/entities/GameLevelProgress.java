/*
 * Progress entity for a game level, with a no-argument constructor and one that loads from a
 * DataRow, both deferring to the parent.
 */
package com.melsaro.games.v2.entities;

import com.melsaro.app3arabilib.games.v2.game.A3GameLevelProgressEntity;
import d.a.a.k.sql.DataRow;

public class GameLevelProgress extends A3GameLevelProgressEntity {


    public GameLevelProgress() {
        super();
    }

    public GameLevelProgress(DataRow data) {
        super(data);
    }

}
