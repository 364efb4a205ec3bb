/*
 * Abstract root of the app's component tree. Managers such as ads, audio, cache, database and
 * notifications are child components looked up by fixed string keys, and a game context is held as
 * a child group. Subclasses supply the app identity, language, fonts, string cipher and the
 * premium and debug flags, and run onInit to report success. configure passes the config map to
 * the base component and then to initGroups, which fills in every registered child. The dialog
 * registry, time manager and deletion handler belong to each core, while the event bus is static
 * and shared by all cores.
 */
package com.melsaro.app3arabilib.core;

import android.content.Context;

import com.melsaro.app3arabilib.service.store.NativeStoreManager;
import com.melsaro.app3arabilib.views.activties.A3Activity;

import app.resources2.StringIds;
import app.audio.AudioManager;
import app.stats.AppStatsManager;
import app.crypto.StringCipher;
import app.lib.base.data.sql.DatabaseManager;
import app.game.manager.GameContext;
import ads.admob.AdsManager;
import app.cache.CacheManager;
import app.cache.CacheProvider;
import app.db.repository.DeletionHandler;
import app.dialog.DialogRegistry;
import app.events.EventBus;
import app.language.Language;
import app.prefs.PrefsManager;
import app.promo.PromotionManager;
import app.rateus.RateUsManager;
import app.storage.ResourceManager;
import app.util.FontCache;
import app.util.TaskExecutor;
import app.util.TimeManager;
import app.callback.BoolCallback;

import java.util.Map;

public abstract class AppCore extends ComponentGroup {

    protected Context context;
    /**
     * Shared by every core; AppContext sends language change events through it.
     */
    public static EventBus eventBus = new EventBus();
    private final DialogRegistry dialogRegistry = new DialogRegistry();
    private final TimeManager timeManager = new TimeManager();
    private final DeletionHandler deletionHandler = new DeletionHandler();

    /**
     * Null when no group is registered under GameContext.contextTag; a group of another type
     * throws ClassCastException.
     */
    public GameContext getGameContext() {
        return (GameContext) getGroup(GameContext.contextTag);
    }

    public abstract StringCipher getStringCipher();

    public abstract String getAppId();

    public abstract String getAppName();

    public abstract CacheProvider getCacheProvider();

    /**
     * Each child getter returns null until a component whose getKey matches the key string is
     * added through addChild.
     */
    public CacheManager getCacheManager() {
        return (CacheManager) getChild("A3CacheManager");
    }

    public abstract Language getDefaultLanguage();

    public abstract FontCache getFontCache();

    public AudioManager getAudioManager() {
        return (AudioManager) getChild("A3AudioManager");
    }

    public ResourceManager getResourceManager() {
        return (ResourceManager) getChild("A3ResourceManager");
    }

    public RateUsManager getRateUsManager() {
        return (RateUsManager) getChild("A3RateUsManager");
    }

    public NativeStoreManager getNativeStoreManager() {
        return (NativeStoreManager) getChild("A3NativeStoreManager");
    }

    /**
     * Falls back to the application when no activity context has been set, so callers get an
     * app-wide context once AppContext.setApp has run.
     */
    public Context getContext() {
        if (context != null) {
            return context;
        }
        return com.melsaro.app3arabilib.core.AppContext.getApp();
    }

    public void setContext(Context pContext) {
        context = pContext;
    }

    public void onLoad() {

    }

    /**
     * Base configuration runs first, then initGroups hands each child its own section of pConfig.
     */
    protected void configure(Map<String, Object> pConfig) {
        super.configure(pConfig);
        initGroups(pConfig);
    }

    /**
     * When the context is an A3Activity the failure dialog is shown. Otherwise the callback gets
     * false. A non-null exception's message replaces the default text, unless that message is
     * null.
     */
    protected void showInitError(Exception pException, BoolCallback pCallback) {
        Context ctx = getContext();

        if (ctx == null) {
            ctx = AppContext.getApp();
        }

        if (ctx == null) {
            if (pCallback != null) {
                pCallback.onResult(false);
            }
            return;
        }

        // Default text, used when there is no exception or its message is null.
        String errMsg = ctx.getResources().getString(StringIds.a3_initialization_failed);

        if (pException != null && pException.getMessage() != null) {
            errMsg = pException.getMessage();
        }

        // The dialog needs an activity; an application context falls through to a false callback.
        if (ctx instanceof A3Activity) {
            A3Activity activity = (A3Activity) ctx;

            AppContext.getApp().showInitFailure(activity,
                ctx.getResources().getString(StringIds.a3_initialization_failed_title),
                errMsg,
                ctx.getResources().getString(StringIds.a3_initialization_failed_retry),
                ctx.getResources().getString(StringIds.a3_initialization_failed_exit),
                pCallback);
        } else {
            if (pCallback != null) {
                pCallback.onResult(false);
            }
        }
    }

    /**
     * Override to load the app; the callback's boolean decides whether AppInitializer finishes or
     * calls onInit again.
     */
    public void onInit(BoolCallback pCallback) {
    }

    public abstract boolean isPremium();
    public abstract boolean isTablet();
    public abstract boolean isDebug();

    public abstract void initApp(A3Application pApp);

    public AdsManager getAdsManager() {
        return (AdsManager) getChild("A3AdsManager");
    }

    public com.melsaro.app3arabilib.service.notifications.BaseNotificationManager getNotificationManager() {
        return (com.melsaro.app3arabilib.service.notifications.BaseNotificationManager) getChild("A3NotificationManager");
    }

    public AppStatsManager getStatsManager() {
        return (AppStatsManager) getChild("A3StatsManager");
    }

    /**
     * Preferences and the task executor are process-wide singletons, not child components.
     */
    public PrefsManager getPrefsManager() {
        return PrefsManager.instance();
    }

    public TaskExecutor getTaskExecutor() {
        return TaskExecutor.getInstance();
    }

    public PromotionManager getPromotionManager() {
        return (PromotionManager) getChild("A3PromotionManager");
    }

    public DialogRegistry getDialogRegistry() {
        return dialogRegistry;
    }

    public TimeManager getTimeManager() {
        return timeManager;
    }

    public DeletionHandler getDeletionHandler() {
        return deletionHandler;
    }

    /**
     * Debug builds send their log lines to the crash log.
     */
    public boolean isLogFileEnabled() {
        return isDebug();
    }

    public boolean isInternalLogFileEnabled() {
        return isDebug();
    }

    public DatabaseManager getDatabaseManager() {
        return (DatabaseManager) getChild("A3DatabaseManager");
    }

    @Override
    public String getKey() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }
}
