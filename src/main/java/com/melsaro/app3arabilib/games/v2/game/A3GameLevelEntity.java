/*
 * Models one game level as a database Entity whose typed columns are listed in FIELD_TYPES, while
 * per-player state lives in a separate A3GameLevelProgressEntity that the world manager finds by
 * this level's order. Lock state and earned points come from the progress record when one exists,
 * and lock falls back to the level's own column. The progress reference can be cached, but while
 * sCacheProgress is false each lookup goes back to the world manager. The highest fixed level
 * order is also kept in the world manager and compared with this level's order.
 */
package com.melsaro.app3arabilib.games.v2.game;

import app.db.repository.Entity;
import d.a.a.k.sql.DataRow;
import app.util.Logger;
import com.melsaro.app3arabilib.core.AppContext;

import java.util.HashMap;
import java.util.Map;

public abstract class A3GameLevelEntity extends Entity {
    public static final String NAME = "name";
    public static final String ORDER = "levelOrder";
    public static final String STAGE_ORDER = "stageOrder";
    public static final String LOCKED = "locked";
    public static final String REWARD_POINTS = "rewardPoints";

    /**
     * One map shared by every level, returned from getFieldTypes to tell Entity how to read and
     * write each column.
     */
    protected static final Map<String, FieldType> FIELD_TYPES;
    static {
        FIELD_TYPES = new HashMap<>();

        FIELD_TYPES.put("id", FieldType.INTEGER);
        FIELD_TYPES.put("createdDate", FieldType.DATE);
        FIELD_TYPES.put("modifiedDate", FieldType.DATE);

        FIELD_TYPES.put(NAME, FieldType.STRING);
        FIELD_TYPES.put(STAGE_ORDER, FieldType.INTEGER);
        FIELD_TYPES.put(ORDER, FieldType.INTEGER);
        FIELD_TYPES.put(LOCKED, FieldType.BOOLEAN);
        FIELD_TYPES.put(REWARD_POINTS, FieldType.INTEGER);
    }

    /**
     * While false, getProgress ignores mGameLevelProgressEntity and always asks the world manager.
     */
    protected static boolean sCacheProgress = false;

    protected A3GameLevelProgressEntity mGameLevelProgressEntity;

    protected A3GameLevelEntity() {
    }

    public void clearInternalCache() {
        mGameLevelProgressEntity = null;
    }

    public int getEarnedPoints() {
        A3GameLevelProgressEntity progress = getProgress();

        if (progress == null) {
            Logger.error("Can't access game level progress to get the earned points");
            return 0;
        }

        return progress.getEarnedPoints();
    }

    @Override
    protected Map<String, FieldType> getFieldTypes() {
        return FIELD_TYPES;
    }

    public String getName() {
        return getStringField(NAME, null);
    }

    public int getOrder() {
        return getIntegerField(ORDER, 0);
    }

    public abstract Entity getOrCreateProgress(DataRow level);

    public A3GameLevelProgressEntity getProgress() {
        return getProgress(false);
    }

    public int getRewardPoints() {
        return getIntegerField(REWARD_POINTS, 0);
    }

    public int getStageOrder() {
        return getIntegerField(STAGE_ORDER, 0);
    }

    public boolean isInitialValuesFixed() {
        int initialOrder = AppContext.getCore().getGameContext().getWorldManager().getLastFixedLevelId();

        // True for every level at or below the fixed mark: with a mark of 5, orders 1 to 5 are
        // fixed and 6 is not.
        return getOrder() <= initialOrder;
    }

    public boolean isLocked() {
        A3GameLevelProgressEntity progress = getProgress();

        // A progress record decides the lock; setLocked only writes this level's column, so it has
        // no effect here while progress exists.
        if (progress != null)
            return progress.isLocked();

        // With no progress record, a level that has no stored value counts as locked.
        return getBooleanField(LOCKED, true);
    }

    public void resetProgress() {
        Entity progress = getProgress();

        if (progress == null) {
            mGameLevelProgressEntity = null;
            return;
        }

        // Deletes the stored progress; the cache is cleared on both paths, so the next read goes
        // to the world manager.
        progress.delete();

        mGameLevelProgressEntity = null;
    }

    @Override
    protected void setCachedMember(String fieldName, Entity entity) {
        switch (fieldName) {
            // A member named by ORDER (levelOrder) is the progress record, which is kept as the
            // cache.
            case ORDER:
                mGameLevelProgressEntity = (A3GameLevelProgressEntity) entity;
                break;

            default:
                Logger.warning("No cached member for the given member name!");
        }
    }

    public void setEarnedPoints(int points) {
        A3GameLevelProgressEntity progress = getProgress();

        if (progress == null) {
            Logger.error("Can't access game level progress to set the earned points");
            return;
        }

        progress.setEarnedPoints(points);
    }

    public void setInitialValuesFixed(boolean initialValuesFixed) {
        // Only moves the mark upward: with a mark of 5, order 7 sets it to 7 and order 3 leaves
        // it; false does nothing.
        if (initialValuesFixed) {
            int initialOrder = AppContext.getCore().getGameContext().getWorldManager().getLastFixedLevelId();

            if (getOrder() > initialOrder)
                AppContext.getCore().getGameContext().getWorldManager().setLastFixedLevel(getOrder());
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

    public void setRewardPoints(int rewardPoints) {
        setIntegerField(REWARD_POINTS, rewardPoints);
    }

    public void setStageOrder(int order) {
        setIntegerField(STAGE_ORDER, order);
    }

    public A3GameLevelProgressEntity getProgress(boolean fetchIfNotCached) {
        if (sCacheProgress) {
            // With fetchIfNotCached false, only the cached value is returned, possibly null, and
            // no lookup is made.
            if (mGameLevelProgressEntity == null && fetchIfNotCached)
                mGameLevelProgressEntity = AppContext.getCore().getGameContext().getWorldManager().getLevelProgress(getOrder());

            return mGameLevelProgressEntity;
        }

        return AppContext.getCore().getGameContext().getWorldManager().getLevelProgress(getOrder());
    }
}
