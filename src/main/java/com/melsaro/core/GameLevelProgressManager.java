/*
 * Supplies the quiz-specific hooks that the generic migration manager uses to move saved level
 * progress. Raw level maps are parsed into rows through QuizLevel, and the rows are wrapped as
 * GameLevelProgress entities. GameCore.onInit starts the migration after the databases are copied.
 */
package com.melsaro.core;

import com.melsaro.app3arabilib.games.v2.game.A3GameLevelProgressEntity;
import com.melsaro.games.v2.entities.GameLevelProgress;

import d.a.a.k.migrate.MigrateManager;
import d.a.a.k.sql.DataRow;
import app.game.quiz.QuizLevel;

import java.util.Map;

public class GameLevelProgressManager extends MigrateManager {
    private static GameLevelProgressManager instance = new GameLevelProgressManager();

    private GameLevelProgressManager() {

    }

    public static GameLevelProgressManager getInstance() {
        return instance;
    }

    @Override
    protected DataRow parseLevel(Map<String, Object> params) {
        // QuizLevel.toModel parses the raw level map into a row.
        return QuizLevel.toModel(params);
    }

    @Override
    protected A3GameLevelProgressEntity toEntity(DataRow row) {
        // Each row becomes a new GameLevelProgress entity.
        return new GameLevelProgress(row);
    }



    @Override
    protected void prepare() {

    }
}
