/*
 * Stores one stage's per-player progress as an Entity row holding the stage order, a lock flag and
 * a reset flag. Unset flags read as false and the order as zero. It has no cached members, so
 * setCachedMember just logs a warning.
 */
package com.melsaro.app3arabilib.games.v2.game;

import app.db.repository.Entity;
import d.a.a.k.sql.DataRow;
import app.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * This class represents the progress of a game stage.
 */
public class A3GameStageProgressEntity extends Entity {
    /**
     * Named like A3GameStageEntity.ORDER, so the stage and its progress share the stageOrder
     * column name.
     */
    public static final String ORDER = "stageOrder";
    public static final String LOCKED = "locked";
    public static final String RESET = "reset";

    protected static final Map<String, FieldType> FIELD_TYPES;
    static {
        FIELD_TYPES = new HashMap<>();

        FIELD_TYPES.put("id", FieldType.INTEGER);
        FIELD_TYPES.put("createdDate", FieldType.DATE);
        FIELD_TYPES.put("modifiedDate", FieldType.DATE);

        FIELD_TYPES.put(LOCKED, FieldType.BOOLEAN);
        FIELD_TYPES.put(RESET, FieldType.BOOLEAN);
        FIELD_TYPES.put(ORDER, FieldType.INTEGER);
    }

    public A3GameStageProgressEntity() {
    }

    /**
     * Builds the record from a database row through Entity.
     */
    public A3GameStageProgressEntity(DataRow data) {
        super(data);
    }

    @Override
    protected Map<String, FieldType> getFieldTypes() {
        return FIELD_TYPES;
    }

    public int getOrder() {
        return getIntegerField(ORDER, 0);
    }

    public boolean isLocked() {
        // A missing value means unlocked, the opposite of the stage's own default.
        return getBooleanField(LOCKED, false);
    }

    public boolean isReset() {
        return getBooleanField(RESET, false);
    }

    @Override
    protected void setCachedMember(String fieldName, Entity entity) {
        Logger.warning("No cached member for the given member name!");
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
}
