/*
 * Models one game stage as an Entity and reaches its levels and per-player progress through the
 * world manager, keyed by this stage's order. The progress record and the level list are both
 * cached on the instance, since sCacheProgress and sCacheLevels start true, until
 * clearInternalCache drops them. Lock state comes from the progress record when one exists.
 */
package com.melsaro.app3arabilib.games.v2.game;

import app.db.repository.Entity;
import d.a.a.k.sql.DataRow;
import app.util.ListUtils;
import app.util.Logger;
import com.melsaro.app3arabilib.core.AppContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class represents a stage of the game.
 */
public abstract class A3GameStageEntity extends Entity {
    public static final String NAME = "name";
    public static final String ORDER = "stageOrder";
    public static final String LOCKED = "locked";

    protected static final Map<String, FieldType> FIELD_TYPES;
    static {
        FIELD_TYPES = new HashMap<>();

        FIELD_TYPES.put("id", FieldType.INTEGER);
        FIELD_TYPES.put("createdDate", FieldType.DATE);
        FIELD_TYPES.put("modifiedDate", FieldType.DATE);

        FIELD_TYPES.put(NAME, FieldType.STRING);
        FIELD_TYPES.put(LOCKED, FieldType.BOOLEAN);
        FIELD_TYPES.put(ORDER, FieldType.INTEGER);
    }

    /**
     * Static, so switching either flag changes caching for every stage.
     */
    protected static boolean sCacheProgress = true;
    protected static boolean sCacheLevels = true;

    protected A3GameStageProgressEntity mGameStageProgressEntity;
    protected List<A3GameLevelEntity> mGameLevelEntities;

    protected A3GameStageEntity() {
    }

    /**
     * Returns only what an earlier levels or getFirstLevel call loaded; null before that or after
     * clearInternalCache.
     */
    public List<A3GameLevelEntity> cachedLevels() {
        return mGameLevelEntities;
    }

    public void clearInternalCache() {
        mGameStageProgressEntity = null;
        mGameLevelEntities = null;
    }

    @Override
    protected Map<String, FieldType> getFieldTypes() {
        return FIELD_TYPES;
    }

    public A3GameLevelEntity getFirstLevel() {
        if (sCacheLevels) {
            // Loads and keeps the whole level list so a later levels call reuses it, then picks
            // the first element from it.
            if (mGameLevelEntities == null)
                mGameLevelEntities = AppContext.getCore().getGameContext().getWorldManager().getLevelsOfStage(this);

            return ListUtils.firstOrNull(mGameLevelEntities);
        }

        return AppContext.getCore().getGameContext().getWorldManager().getFirstLevelOfStage(this);
    }

    public String getName() {
        return getStringField(NAME, null);
    }

    public int getOrder() {
        return getIntegerField(ORDER, 0);
    }

    public A3GameStageProgressEntity getProgress() {
        if (sCacheProgress) {
            // A null result is not remembered, so a stage without progress asks the world manager
            // again on every call.
            if (mGameStageProgressEntity == null)
                mGameStageProgressEntity = AppContext.getCore().getGameContext().getWorldManager().getStageProgress(getOrder());

            return mGameStageProgressEntity;
        }

        return AppContext.getCore().getGameContext().getWorldManager().getStageProgress(getOrder());
    }

    public boolean isLocked() {
        A3GameStageProgressEntity progress = getProgress();

        // Progress overrides the stage's own column; with no progress, a missing value counts as
        // locked.
        if (progress != null)
            return progress.isLocked();

        return getBooleanField(LOCKED, true);
    }

    public List<A3GameLevelEntity> levels() {
        if (sCacheLevels) {
            if (mGameLevelEntities == null)
                mGameLevelEntities = AppContext.getCore().getGameContext().getWorldManager().getLevelsOfStage(this);

            // The same list object is returned on each call until the cache is cleared, so a
            // caller's changes to it show up in later calls.
            return mGameLevelEntities;
        }

        return AppContext.getCore().getGameContext().getWorldManager().getLevelsOfStage(this);
    }

    public abstract Entity getOrCreateProgress(DataRow level);

    @Override
    protected void setCachedMember(String fieldName, Entity entity) {
        switch (fieldName) {
            // A member named by ORDER (stageOrder) is the progress record and fills the progress
            // cache.
            case ORDER:
                mGameStageProgressEntity = (A3GameStageProgressEntity) entity;
                break;

            default:
                Logger.warning("No cached member for the given member name!");
        }
    }

    public void setLocked(boolean locked) {
        setBooleanField(LOCKED, locked);
    }

    protected void setName(String name) {
        setStringField(NAME, name);
    }

    public void setOrder(int order) {
        setIntegerField(ORDER, order);
    }
}
