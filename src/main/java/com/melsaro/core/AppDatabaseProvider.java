/*
 * Supplies the database configurations for the two bundled SQLite files and resolves asset paths
 * to them by file name. The configs are built once, in the constructor of the single instance. A
 * per-database flag decides whether the config gets a key. Resource lookups go to the core
 * resource manager.
 */
package com.melsaro.core;

import com.melsaro.app3arabilib.core.AppContext;

import app.lib.base.data.sql.DatabaseConfig;
import app.lib.base.data.sql.DatabaseProvider;
import app.db.repository.Entity;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

public class AppDatabaseProvider extends DatabaseProvider {
    // The maps are filled by the constructor, so they must exist before the instance is created.
    private static final Map<String, DatabaseConfig> databases = new TreeMap<>();
    /**
     * Both names are set to false, so buildKey returns null and each config is created without a
     * key.
     */
    private static final Map<String, Boolean> dbEnabledFlags = new TreeMap<>();
    /**
     * Must stay below both map declarations; the constructor writes into them during static
     * initialisation.
     */
    private static AppDatabaseProvider instance = new AppDatabaseProvider();

    private AppDatabaseProvider() {
        // Flags must be stored before the createDatabase calls below, because buildKey reads them.
        dbEnabledFlags.put("gameWorld.db", false);
        dbEnabledFlags.put("playerProgress.db", false);

        databases.put("gameWorld.db", createDatabase("gameWorld.db"));
        databases.put("playerProgress.db", createDatabase("playerProgress.db"));
    }

    private static DatabaseConfig createDatabase(String dbName){
        // The 10 is passed to DatabaseConfig unchanged.
        return new DatabaseConfig(buildKey(dbName), 10);
    }

    /**
     * dbName must be a key of dbEnabledFlags; an unknown name yields null from get, and unboxing
     * it throws NullPointerException.
     */
    public static String buildKey(String dbName){
        return dbEnabledFlags.get(dbName) ? String.format("1234", "1234", "1234", "1234") : null;
    }

    public static AppDatabaseProvider getInstance() {
        return instance;
    }

    @Override
    public DatabaseConfig getDatabase(String assetKey) {
        // Only the last path element is used, e.g. "databases/gameWorld.db" becomes
        // "gameWorld.db"; any other name returns null.
        String dbName = new File(assetKey).getName();
        return  databases.get(dbName);
    }
    @Override
    public String getResource(String key, Entity... params) {
        // Goes through AppContext at call time, so the core must be set up first.
        return AppContext.getCore().getResourceManager().getResource(key, params);
    }
}
