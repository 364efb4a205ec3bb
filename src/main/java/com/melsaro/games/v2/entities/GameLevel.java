/*
 * Game level entity for a true-or-false question: it declares its field types, decrypts the stored
 * question and correction text, and keeps a linked GameLevelProgress that is saved along with the
 * level. The static block turns on progress caching when the class loads, so getOrCreateProgress
 * keeps the progress it builds. mPrefetchRelations names the progress relation by levelOrder.
 */
package com.melsaro.games.v2.entities;

import com.melsaro.app3arabilib.games.v2.game.A3GameLevelEntity;
import com.melsaro.app3arabilib.core.AppContext;

import app.crypto.StringCipher;
import app.db.repository.Entity;
import app.db.repository.Entity.FieldType;
import d.a.a.k.sql.DataRow;
import d.a.a.k.sql.Property;
import d.a.a.k.sql.Relations;

import java.util.HashMap;
import java.util.Map;

public class GameLevel extends A3GameLevelEntity {

    public static final String QUESTION = "question";
    public static final String CORRECT = "correct";
    public static final String IS_TRUE = "isTrue";
    /**
     * Field-to-type map returned by getFieldTypes, built once at class load from the parent's map
     * plus the entries below, which replace any parent entry with the same name.
     */
    protected static final Map<String, FieldType> FIELD_TYPES = new HashMap<>();

    static {
        FIELD_TYPES.putAll(A3GameLevelEntity.FIELD_TYPES);

        FIELD_TYPES.put("id", FieldType.INTEGER);
        FIELD_TYPES.put("createdDate", FieldType.DATE);
        FIELD_TYPES.put("modifiedDate", FieldType.DATE);

        FIELD_TYPES.put(QUESTION, FieldType.STRING);
        FIELD_TYPES.put(CORRECT, FieldType.STRING);
        FIELD_TYPES.put(IS_TRUE, FieldType.BOOLEAN);

        A3GameLevelEntity.sCacheProgress = true;
    }

    private void saveProgress() {
        Entity progress = getProgress();
        if (progress != null) {
            progress.save();
        }
    }

    @Override
    public Entity getOrCreateProgress(DataRow row) {
        GameLevelProgress savedProgress = Entity.from(GameLevelProgress.class, row);
        if (savedProgress != null) {
            savedProgress.save();
        }

        if (sCacheProgress) {
            mGameLevelProgressEntity = savedProgress;
        }

        return savedProgress;
    }

    @Override
    public boolean save() {
        saveProgress();
        return super.save();
    }

    @Override
    public void clearInternalCache() {
        super.clearInternalCache();
    }

    @Override
    public Map<String, FieldType> getFieldTypes() {
        return FIELD_TYPES;
    }

    @Override
    protected void setCachedMember(String name, Entity entity) {
        super.setCachedMember(name, entity);
    }

    public String getQuestion() {
        // A missing field gives an empty string, and a decryption failure also returns an empty
        // string after printing the stack trace.
        String encrypted = getStringField(QUESTION, "");
        try {
            return AppContext.getCore().getStringCipher().decrypt(encrypted);
        } catch (StringCipher.CryptoException e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getCorrectAnswer() {
        // For a true statement the question itself is the correct answer, so the CORRECT field is
        // read only when isTrue is false.
        if (isTrue()) {
            return getQuestion();
        }
        String encrypted = getStringField(CORRECT, "");
        try {
            return AppContext.getCore().getStringCipher().decrypt(encrypted);
        } catch (StringCipher.CryptoException e) {
            e.printStackTrace();
            return "";
        }
    }

    public boolean isTrue() {
        // A level with no stored isTrue value counts as true.
        return getBooleanField(IS_TRUE, true);
    }

    public static Relations mPrefetchRelations = new Relations() {
        private Property[] properties = {
                new Property() {
                    @Override
                    public Class<? extends Entity> type() {
                        return GameLevelProgress.class;
                    }

                    @Override
                    public String name() {
                        return "levelOrder";
                    }
                }
        };

        @Override
        public Property[] value() {
            return properties;
        }
    };
}
