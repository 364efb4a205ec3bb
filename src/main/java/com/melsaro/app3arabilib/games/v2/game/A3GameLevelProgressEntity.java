/*
 * Stores one level's per-player progress as an Entity row: lock and reset flags, earned points,
 * and the level and stage orders that tie it to its level. Reads fall back to defaults when a
 * column is unset. It has no cached members, so setCachedMember only logs a warning.
 */
package com.melsaro.app3arabilib.games.v2.game;

import app.db.repository.Entity;
import d.a.a.k.sql.DataRow;
import app.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * This class represents the progress of a level.
 */

public class A3GameLevelProgressEntity extends Entity {
    /**
     * Uses the same column names as the level's ORDER and STAGE_ORDER, so both share levelOrder
     * and stageOrder.
     */
    public static final String ORDER = "levelOrder";
    public static final String STAGE_ORDER = "stageOrder";
    public static final String LOCKED = "locked";
    public static final String EARNED_POINTS = "earnedPoints";
    public static final String RESET = "reset";

    /**
     * Column types by field name, returned by getFieldTypes and shared by all records.
     */
    protected static final Map<String, FieldType> FIELD_TYPES;
    static {
        FIELD_TYPES = new HashMap<>();

        FIELD_TYPES.put("id", FieldType.INTEGER);
        FIELD_TYPES.put("createdDate", FieldType.DATE);
        FIELD_TYPES.put("modifiedDate", FieldType.DATE);

        FIELD_TYPES.put(LOCKED, FieldType.BOOLEAN);
        FIELD_TYPES.put(STAGE_ORDER, FieldType.INTEGER);
        FIELD_TYPES.put(ORDER, FieldType.INTEGER);
        FIELD_TYPES.put(RESET, FieldType.BOOLEAN);
        FIELD_TYPES.put(EARNED_POINTS, FieldType.INTEGER);
    }

    public A3GameLevelProgressEntity() {
    }

    /**
     * Builds the record from a database row through Entity.
     */
    public A3GameLevelProgressEntity(DataRow data) {
        super(data);
    }

    public int getEarnedPoints() {
        // Zero when no points have been stored.
        return getIntegerField(EARNED_POINTS, 0);
    }

    @Override
    protected Map<String, FieldType> getFieldTypes() {
        return FIELD_TYPES;
    }

    public int getOrder() {
        return getIntegerField(ORDER, 0);
    }

    public int getStageOrder() {
        return getIntegerField(STAGE_ORDER, 0);
    }

    public boolean isLocked() {
        // Unlike the level's own column, a missing value here means unlocked.
        return getBooleanField(LOCKED, false);
    }

    public boolean isReset() {
        return getBooleanField(RESET, false);
    }

    @Override
    protected void setCachedMember(String fieldName, Entity entity) {
        Logger.warning("No cached member for the given member name!");
    }

    public void setEarnedPoints(int points) {
        setIntegerField(EARNED_POINTS, points);
    }

    public void setLocked(boolean locked) {
        setBooleanField(LOCKED, locked);
    }

    public void setOrder(int field_value) {
        setIntegerField(ORDER, field_value);
    }

    public void setReset(boolean reset) {
        setBooleanField(RESET, reset);
    }

    public void setStageOrder(int order) {
        setIntegerField(STAGE_ORDER, order);
    }
}
