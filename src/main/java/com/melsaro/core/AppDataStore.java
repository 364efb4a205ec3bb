/*
 * Eagerly creates one AppDataStore, reached through getInstance, with all behavior inherited from
 * AppStatsManager.
 */
package com.melsaro.core;

import app.stats.AppStatsManager;

public class AppDataStore extends AppStatsManager {

    private static AppDataStore instance = new AppDataStore();

    public static AppDataStore getInstance() {
        return instance;
    }

    private AppDataStore() {

    }

}
