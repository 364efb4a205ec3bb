/*
 * Copies the bundled game world and player progress databases from the app's assets into the
 * picked storage, and tells the repository layer which of the two files each entity type lives in.
 * copyDatabases picks storage first, then copies the game world file, then the progress file, and
 * reports the outcome through the callback. It stops at the first failure, so onSuccess is called
 * only when both copies succeed. Two persisted failure flags carry over between runs, so a copy
 * that failed once is overwritten on the next attempt.
 */
package com.melsaro.core;

import app.db.repository.Entity;
import app.callback.VoidCallback;
import app.prefs.BooleanPreference;
import app.storage.ResourceManager;
import app.util.Logger;
import com.melsaro.app3arabilib.core.AppContext;
import com.melsaro.games.v2.entities.GameLevel;
import com.melsaro.games.v2.entities.GameLevelProgress;
import com.melsaro.games.v2.entities.GameStage;
import com.melsaro.games.v2.entities.GameStageProgress;
import com.melsaro.trueorfalsev1.R;
import d.a.a.k.storage.FileStorage;

public class DatabaseInitializer extends ResourceManager {

    private static DatabaseInitializer instance = new DatabaseInitializer();

    /**
     * Persisted flag set when the game world path is missing or its copy fails, read on the next
     * copyDatabases run to force an overwrite, and cleared after a successful copy.
     */
    protected BooleanPreference gameWorldCopyFailed = new BooleanPreference("AppResourceManager_PREFS_GAME_WORLD_COPY_FAILED", false);
    protected BooleanPreference playerProgressCopyFailed = new BooleanPreference("AppResourceManager_PREFS_PROGRESS_COPY_FAILED", false);

    public static DatabaseInitializer getInstance() {
        return instance;
    }

    private DatabaseInitializer() {
    }

    /**
     * Joins the storage path directly with gameData/ and the asset name, so the storage path must
     * end with a separator; for example /files/ gives /files/gameData/databases/gameWorld.db.
     * Returns null when no storage path is known.
     */
    private String gameWorldDbPath() {
        String storagePath = getStoragePath();
        if (storagePath == null) {
            return null;
        }
        return storagePath + "gameData/" + gameWorldDbName();
    }

    private String playerProgressDbPath() {
        String storagePath = getStoragePath();
        if (storagePath == null) {
            return null;
        }
        return storagePath + "gameData/" + playerProgressDbName();
    }

    @Override
    public String getResource(String entityClassName, Entity... parents) {
        if (GameStage.class.getSimpleName().equals(entityClassName) || GameLevel.class.getSimpleName().equals(entityClassName)) {
            return gameWorldDbPath();
        } else if (GameStageProgress.class.getSimpleName().equals(entityClassName) || GameLevelProgress.class.getSimpleName().equals(entityClassName)) {
            return playerProgressDbPath();
        }
        return null;
    }

    public void copyDatabases(VoidCallback callback) {

        // first pick/decide the storage type, before copying anything
        pickStorage();

        // storage is not available
        if (!ResourceManager.StorageType.getPickedStorage().isPicked()) {
            if (callback != null)
                callback.onError(new Exception(AppContext.getApp().getResources().getString(R.string.a3_initialization_copy_resource_failed)));
            return;
        }

        // The game world copy overwrites the existing file when the initializer reports a new
        // update.
        boolean override = AppContext.getInitializer().isNewUpdate();

        final String gameWorldDbPath = gameWorldDbPath();
        if (gameWorldDbPath == null) {
            gameWorldCopyFailed.setValue(true);
            Logger.errorLog("gameWorldDbPath is null");
            if (callback != null) {
                callback.onError(new Exception(AppContext.getApp().getResources().getString(R.string.a3_initialization_copy_resource_failed)));
            }
            return;
        }

        // A failure flag left from an earlier run also forces an overwrite, so the file is copied
        // again rather than kept.
        override |= gameWorldCopyFailed.getValue();
        // A copy error returns before the progress database is touched; the flag stays true so the
        // next run retries with overwrite.
        if (!FileStorage.copyAsset(gameWorldDbName(), gameWorldDbPath, override)) {
            gameWorldCopyFailed.setValue(true);
            Logger.errorLog("Copy game world db failed");
            if (callback != null) {
                callback.onError(new Exception(AppContext.getApp().getResources().getString(R.string.a3_initialization_copy_resource_failed)));
            }
            return;
        } else {
            gameWorldCopyFailed.setValue(false);
        }


        final String playerProgressPath = playerProgressDbPath();
        if (playerProgressPath == null) {
            playerProgressCopyFailed.setValue(true);
            Logger.errorLog("playerProgressDbPath is null");
            if (callback != null) {
                callback.onError(new Exception(AppContext.getApp().getResources().getString(R.string.a3_initialization_copy_resource_failed)));
            }
            return;
        }

        // Here override comes only from the earlier progress failure flag, so a new update alone
        // does not make the progress copy overwrite.
        override = playerProgressCopyFailed.getValue();
        if (!FileStorage.copyAsset(playerProgressDbName(), playerProgressPath, override)) {
            playerProgressCopyFailed.setValue(true);
            Logger.errorLog("Copy player progress db failed");
            if (callback != null) {
                callback.onError(new Exception(AppContext.getApp().getResources().getString(R.string.a3_initialization_copy_resource_failed)));
            }
            return;
        } else {
            playerProgressCopyFailed.setValue(false);
        }

        // the two databases are copied successfully
        if (callback != null)
            callback.onSuccess();

    }


    /**
     * Asset-relative name, used both as the source asset path and as the tail of the target path.
     */
    private String gameWorldDbName() {
        return "databases/" + "gameWorld.db";
    }

    private String playerProgressDbName() {
        return "databases/" + "playerProgress.db";
    }

}
