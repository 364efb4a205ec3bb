package com.melsaro.games.v2.entities;

import com.melsaro.app3arabilib.games.v2.game.A3GameStageEntity;
import com.melsaro.app3arabilib.games.v2.game.A3GameStageProgressEntity;

import app.db.repository.Entity;
import d.a.a.k.sql.DataRow;
import d.a.a.k.sql.Property;
import d.a.a.k.sql.Relations;

/**
 * Stage entity with progress caching switched on when the class loads.
 */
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
        // The progress is built as the base stage progress type, not GameStageProgress, and the
        // method returns getProgress() instead of this new object.
        Entity savedProgress = Entity.from(A3GameStageProgressEntity.class, row);
        if (savedProgress != null) {
            savedProgress.save();
        }

        return getProgress();
    }

    @Override
    public boolean save() {
        // Progress is saved before the stage itself.
        saveProgress();
        boolean saved = super.save();
        return saved;
    }

    /**
     * Prefetches the stage progress relation through its stageOrder property.
     */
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
