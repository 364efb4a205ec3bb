/*
 * Keeps promotion state in two persisted preferences, whether the promotion is installed and the
 * last time it was shown, stored under keys taken from PromotionKey. Each setter writes and
 * commits at once. isPromotionEnabled returns false regardless of the stored values.
 */
package com.melsaro.core;

import app.prefs.BooleanPreference;
import app.prefs.LongPreference;

public class PromotionPreferences {

    private static PromotionPreferences instance = new PromotionPreferences();
    private BooleanPreference promotionInstalled = new BooleanPreference(PromotionKey.APP_PROMOTION_INSTALLED.key, false);
    /**
     * Reads as 0 until setLastShowTime is called.
     */
    private LongPreference lastShowTime = new LongPreference(PromotionKey.APP_PROMOTION_LAST_SHOW_TIME.key, 0L);

    public static PromotionPreferences getInstance() {
        return instance;
    }

    private PromotionPreferences() {
    }

    public void setLastShowTime(long lastShowTime) {
        this.lastShowTime.setValue(lastShowTime);
        this.lastShowTime.commit();
    }

    public void setPromotionInstalled(boolean promotionInstalled) {
        this.promotionInstalled.setValue(promotionInstalled);
        this.promotionInstalled.commit();
    }

    public boolean isPromotionEnabled() {
        return false;
    }

    /**
     * Maps each preference to its stored key string; changing a key string makes the preference
     * read its default instead of the value saved under the old key.
     */
    protected enum PromotionKey {
        APP_PROMOTION_INSTALLED("AppSharedPreferences_AppPromotionInstalled"),
        APP_PROMOTION_LAST_SHOW_TIME("AppSharedPreferences_AppPromotionLastShowTime");

        private String key;

        PromotionKey(String key) {
            this.key = key;
        }
    }

}
