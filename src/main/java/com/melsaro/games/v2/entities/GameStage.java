/*
 * Stage entity that owns a GameStageProgress. It builds that progress from a data row and saves
 * it, and keeps it cached because sCacheProgress is switched on when the class loads. It saves the
 * progress again before each stage save. mPrefetchRelations names the progress relation by
 * stageOrder.
 */
package com.melsaro.games.v2.entities;

import com.melsaro.app3arabilib.games.v2.game.A3GameStageEntity;

import app.db.repository.Entity;
import d.a.a.k.sql.DataRow;
import d.a.a.k.sql.Property;
import d.a.a.k.sql.Relations;

public class GameStage extends A3GameStageEntity {

    static {
        sCacheProgress = true;
    }

    private void saveProgress() {
        Entity progress = getProgress();
        if (progress != null) {
            progress.save();
        }
    }

    @Override
    public Entity getOrCreateProgress(DataRow row) {
        // Saving right after building makes the progress row exist even if the stage itself is
        // never saved; a null from Entity.from skips the save and is returned as is.
        GameStageProgress savedProgress = Entity.from(GameStageProgress.class, row);
        if (savedProgress != null) {
            savedProgress.save();
        }

        if (sCacheProgress) {
            mGameStageProgressEntity = savedProgress;
        }

        return savedProgress;
    }

    @Override
    public boolean save() {
        saveProgress();
        return super.save();
    }

    public static Relations mPrefetchRelations = new Relations() {
        private Property[] properties = {
                new Property() {
                    @Override
                    public Class<? extends Entity> type() {
                        return GameStageProgress.class;
                    }

                    @Override
                    public String name() {
                        return "stageOrder";
                    }
                }
        };

        @Override
        public Property[] value() {
            return properties;
        }
    };

}
