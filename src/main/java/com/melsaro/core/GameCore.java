/*
 * Wires the quiz game's components together and runs its startup. onLoad registers the child
 * components and the game-context group. initApp builds one nested configuration map (ads,
 * starting account values, store products, rate-us, promotions, notifications), then releases,
 * resets and loads the components and initialises the store. onInit then works in the background:
 * it loads fonts, copies the databases, migrates level progress, applies stage fixes and saves.
 * Any failure is reported to analytics and shown in an error dialog. The remaining methods give
 * fixed app answers and open the shop.
 */
package com.melsaro.core;

import android.content.Intent;

import com.melsaro.app3arabilib.core.A3Application;
import com.melsaro.app3arabilib.core.AppContext;
import com.melsaro.app3arabilib.core.AppCore;
import com.melsaro.app3arabilib.core.Component;
import com.melsaro.app3arabilib.core.UserAccount;
import com.melsaro.app3arabilib.service.notifications.NotificationIntervals;
import com.melsaro.app3arabilib.views.activties.A3Activity;
import com.melsaro.screens.ShopActivity;
import com.melsaro.trueorfalsev1.R;

import app.crypto.StringCipher;
import app.game.manager.GameContext;
import app.game.manager.PlayerAccount;
import app.cache.CacheProvider;
import app.language.Language;
import app.network.NetworkUtils;
import app.promo.PromotionCatalog;
import app.promo.PromotionManager;
import app.rateus.RateUsManager;
import app.util.ExceptionUtils;
import app.util.FontCache;
import app.util.Logger;
import app.util.MapUtils;
import app.util.TaskRunner;
import app.callback.BoolCallback;
import app.callback.VoidCallback;
import app.lives.LivesGenerator;
import app.game.levels.StageManager;
import app.game.quiz.GameConfig;
import app.game.quiz.GameLevelManager;
import app.game.quiz.PlayerLives;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A single instance is created when the class loads; the private constructor stops other
 * instances.
 */
public class GameCore extends AppCore {
    private static GameCore instance = new GameCore();

    private GameCore() {
    }

    public static GameCore getInstance() {
        return instance;
    }

    /**
     * Registration order is the order of the addChild calls; the super call runs before any child
     * is added.
     */
    @Override
    public void onLoad() {
        super.onLoad();
        Logger.debugLog("AppContext.build: start");
        addChild(AdsManager.getInstance());
        addChild(UserAccount.getInstance());
        addChild(SoundManager.getInstance());
        addChild(LivesNotificationManager.getInstance());
        addChild(GameBonusStore.getInstance());
        addChild(RateUsManager.getInstance());
        addChild(PromotionManager.getInstance());
        addChild(AppDataStore.getInstance());
        addChild(ConfigManager.getInstance());
        addChild(AppDatabaseProvider.getInstance());
        addChild(DatabaseInitializer.getInstance());
        addChild(ModelLookup.getInstance());
        addChild(GameLevelProgressManager.getInstance());


        // The game context is added as a group, and the four game parts are added to it through
        // getGameContext(), not to the core itself.
        addGroup(GameContext.getInstance());
        getGameContext().addChild(GameConfig.getInstance());
        getGameContext().addChild(PlayerLives.getInstance());
        getGameContext().addChild(StageManager.getInstance());
        getGameContext().addChild(GameLevelManager.getInstance());

        Logger.debugLog("AppContext.build: end");
    }

    @Override
    public CacheProvider getCacheProvider() {
        // Returns the DefaultGameRules singleton as the cache provider.
        return DefaultGameRules.getInstance();
    }

    @Override
    public Language getDefaultLanguage() {
        // Detects the language at call time instead of returning a fixed one.
        return Language.detectLanguage();
    }

    @Override
    public FontCache getFontCache() {
        return FontManager.getInstance();
    }

    @Override
    public StringCipher getStringCipher() {
        return DefaultStringCipher.getInstance();
    }

    /**
     * The configuration is passed in before release, reset and load, and the native store is
     * initialised after them.
     */
    @Override
    public void initApp(A3Application application) {
        Logger.debugLog("AppContext.initializeContext: start");

        // Index 0 is the remove-ads product; the later calls use inAppProductIds.get(0) to mark
        // it.
        List<String> inAppProductIds = Arrays.asList(
                "com.melsaro.trueorfalsev1.removeads",
                "com.melsaro.trueorfalsev1.iab1",
                "com.melsaro.trueorfalsev1.iab2",
                "com.melsaro.trueorfalsev1.iab3",
                "com.melsaro.trueorfalsev1.iab4"
        );

        // The remove-ads product is not consumable and grants no items. Each iab product is
        // consumable and grants equal lives and extra time: iab1 25, iab2 100, iab3 250, iab4 600.
        final Map<String, Object> inAppProductMap = MapUtils.mapOf(
                inAppProductIds.get(0), MapUtils.mapOf("isConsumable", false, "items", MapUtils.mapOf("Lives", 0, "ExtraTime", 0)),
                inAppProductIds.get(1), MapUtils.mapOf("isConsumable", true, "items", MapUtils.mapOf("Lives", 25, "ExtraTime", 25)),
                inAppProductIds.get(2), MapUtils.mapOf("isConsumable", true, "items", MapUtils.mapOf("Lives", 100, "ExtraTime", 100)),
                inAppProductIds.get(3), MapUtils.mapOf("isConsumable", true, "items", MapUtils.mapOf("Lives", 250, "ExtraTime", 250)),
                inAppProductIds.get(4), MapUtils.mapOf("isConsumable", true, "items", MapUtils.mapOf("Lives", 600, "ExtraTime", 600))
        );

        final List<String> promoApps = Arrays.asList(
                "com.melsaro.dreamworkv1",
                "com.melsaro.finddiffv1",
                "com.melsaro.trueorfalsev2"
        );

        // The promotion entries come from PromotionCatalog for the three listed package names and
        // are passed on under A3PromotionManager.
        final List<Map<String, Object>> promotions = PromotionCatalog.getInstance().getPromotions(promoApps);

        // Exactly 15 messages, read in order from the not_1_msg to not_15_msg resources.
        List<String> notificationMessage = Arrays.asList(
                application.getResources().getString(R.string.not_1_msg),
                application.getResources().getString(R.string.not_2_msg),
                application.getResources().getString(R.string.not_3_msg),
                application.getResources().getString(R.string.not_4_msg),
                application.getResources().getString(R.string.not_5_msg),
                application.getResources().getString(R.string.not_6_msg),
                application.getResources().getString(R.string.not_7_msg),
                application.getResources().getString(R.string.not_8_msg),
                application.getResources().getString(R.string.not_9_msg),
                application.getResources().getString(R.string.not_10_msg),
                application.getResources().getString(R.string.not_11_msg),
                application.getResources().getString(R.string.not_12_msg),
                application.getResources().getString(R.string.not_13_msg),
                application.getResources().getString(R.string.not_14_msg),
                application.getResources().getString(R.string.not_15_msg)
        );

        // Each notification pairs message i with NotificationIntervals.intervalsMillis[i] for i
        // from 0 to 14, so that array needs at least 15 entries. New accounts start with 0 score
        // and coins and 5 lives and extra time, and an interstitial frequency of 5 is set.
        configure(MapUtils.mapOf(
                "A3AdsManager", MapUtils.mapOf(
                        "A3AdmobAdsManager", MapUtils.mapOf(
                                "AppId", application.getResources().getString(R.string.admobAppId),
                                "BannerId", application.getResources().getString(R.string.adBannerUnitId),
                                "InterId", application.getResources().getString(R.string.adInterstitialUnitId),
                                "VideoId", application.getResources().getString(R.string.adVideoUnitId)
                        ),
                        "InterstitialFrequency", 5
                ),
                GameContext.contextLabel, MapUtils.mapOf(
                        PlayerAccount.accountLabel, MapUtils.mapOf(
                                "InitialScore", 0,
                                "InitialCoins", 0,
                                "InitialLives", 5,
                                "InitialExtraTime", 5
                        )
                ),
                "A3NativeStoreManager", MapUtils.mapOf("ProductIds", inAppProductIds, "Products", inAppProductMap, "removedAdsId", inAppProductIds.get(0)),
                "A3RateUsManager", MapUtils.mapOf("Usage", 4),
                "A3PromotionManager", MapUtils.mapOf("apps", promotions),
                "A3NotificationManager", MapUtils.mapOf("notifications", Arrays.asList(
                        MapUtils.mapOf("time", NotificationIntervals.intervalsMillis[0], "msg", notificationMessage.get(0)),
                        MapUtils.mapOf("time", NotificationIntervals.intervalsMillis[1], "msg", notificationMessage.get(1)),
                        MapUtils.mapOf("time", NotificationIntervals.intervalsMillis[2], "msg", notificationMessage.get(2)),
                        MapUtils.mapOf("time", NotificationIntervals.intervalsMillis[3], "msg", notificationMessage.get(3)),
                        MapUtils.mapOf("time", NotificationIntervals.intervalsMillis[4], "msg", notificationMessage.get(4)),
                        MapUtils.mapOf("time", NotificationIntervals.intervalsMillis[5], "msg", notificationMessage.get(5)),
                        MapUtils.mapOf("time", NotificationIntervals.intervalsMillis[6], "msg", notificationMessage.get(6)),
                        MapUtils.mapOf("time", NotificationIntervals.intervalsMillis[7], "msg", notificationMessage.get(7)),
                        MapUtils.mapOf("time", NotificationIntervals.intervalsMillis[8], "msg", notificationMessage.get(8)),
                        MapUtils.mapOf("time", NotificationIntervals.intervalsMillis[9], "msg", notificationMessage.get(9)),
                        MapUtils.mapOf("time", NotificationIntervals.intervalsMillis[10], "msg", notificationMessage.get(10)),
                        MapUtils.mapOf("time", NotificationIntervals.intervalsMillis[11], "msg", notificationMessage.get(11)),
                        MapUtils.mapOf("time", NotificationIntervals.intervalsMillis[12], "msg", notificationMessage.get(12)),
                        MapUtils.mapOf("time", NotificationIntervals.intervalsMillis[13], "msg", notificationMessage.get(13)),
                        MapUtils.mapOf("time", NotificationIntervals.intervalsMillis[14], "msg", notificationMessage.get(14))
                ))));

        // Clears state from any earlier run before load, so calling initApp again does not stack
        // components.
        release();
        reset();

        // A ComponentException is logged and printed only; initialisation carries on with the
        // steps below.
        try {
            load();
        } catch (Component.ComponentException e) {
            Logger.errorLog("AppContext.initializeContext: " + e.getMessage());
            e.printStackTrace();
        }


        // Expired lives are removed only after the components have loaded.
        LivesGenerator.getInstance().removeExpired();

        // The store starts after load, once its product list is in the configuration.
        getNativeStoreManager().initialize();


        Logger.debugLog("AppContext.initializeContext: end");

    }

    /**
     * The callback gets true only after copy, migration, fixes and save all succeed, and false
     * when an error dialog returns true; it may be null.
     */
    @Override
    public void onInit(final BoolCallback callback) {
        super.onInit(callback);

        // The whole chain runs off the main thread, so the callback may run on a background
        // thread.
        TaskRunner.runOnBackground(
                new Runnable() {
                    @Override
                    public void run() {
                        Logger.debugLog("AppContext.initializeResourcesAsync: start");
                        // Fonts are cached before the databases are copied.
                        FontManager.getInstance().loadFonts(AppContext.getApp());
                        // Migration is started only from the copy's onSuccess, so it never runs on
                        // copied-database failure.
                        DatabaseInitializer.getInstance().copyDatabases(
                                new VoidCallback() {
                                    @Override
                                    public void onError(Exception e) {
                                        // Parameter keys are the AnalyticsParam constants
                                        // themselves, not their getValue strings.
                                        AppContext.getApp().trackEvent(
                                                AnalyticsEvent.INIT_FAILED_ON_COPY_RESOURCES.getValue(),
                                                MapUtils.mapOf(
                                                        AnalyticsParam.ERROR_MESSAGE, ExceptionUtils.getMessage(e),
                                                        AnalyticsParam.ERROR_STACK, ExceptionUtils.getStackTraceText(e)
                                                )
                                        );

                                        // A true result from the dialog reports false to the
                                        // caller; any other result exits the app.
                                        showInitError(new Exception(getContext().getResources().getString(R.string.a3_initialization_copy_resource_failed)), new BoolCallback() {
                                            @Override
                                            public void onResult(boolean success) {
                                                if(success){
                                                    if (callback != null) {
                                                        callback.onResult(false);
                                                    }
                                                }else{
                                                    AppContext.getApp().exitApp();
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onSuccess() {
                                        // Migrates level progress through
                                        // GameLevelProgressManager's hooks once the databases
                                        // exist.
                                        GameLevelProgressManager.getInstance().migrate(
                                                new VoidCallback() {
                                                    @Override
                                                    public void onError(Exception e) {
                                                        AppContext.getApp().trackEvent(
                                                                AnalyticsEvent.INIT_FAILED_ON_MIGRATION.getValue(),
                                                                MapUtils.mapOf(
                                                                        AnalyticsParam.ERROR_MESSAGE, ExceptionUtils.getMessage(e),
                                                                        AnalyticsParam.ERROR_STACK, ExceptionUtils.getStackTraceText(e)
                                                                )
                                                        );

                                                        showInitError(new Exception(getContext().getResources().getString(R.string.a3_initialization_failed)), new BoolCallback() {
                                                            @Override
                                                            public void onResult(boolean success) {
                                                                if(success){
                                                                    if (callback != null) {
                                                                        callback.onResult(false);
                                                                    }
                                                                }else{
                                                                    AppContext.getApp().exitApp();
                                                                }
                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void onSuccess() {
                                                        try {
                                                            // Fixes are applied before save, so the saved state
                                                            // includes them.
                                                            StageManager.getInstance().applyFixes(false);
                                                            save();
                                                            // INIT_SUCCESS is logged only when a callback was
                                                            // given.
                                                            if (callback != null) {
                                                                AppContext.getApp().logEvent(AnalyticsEvent.INIT_SUCCESS.getValue());
                                                                callback.onResult(true);
                                                            }
                                                        } catch (Exception e) {
                                                            Logger.errorLog("AppContext.initializeContext: " + e.getMessage());

                                                            AppContext.getApp().trackEvent(
                                                                    AnalyticsEvent.INIT_FAILED_UNKNOWN_REASON.getValue(),
                                                                    MapUtils.mapOf(
                                                                            AnalyticsParam.ERROR_MESSAGE, ExceptionUtils.getMessage(e),
                                                                            AnalyticsParam.ERROR_STACK, ExceptionUtils.getStackTraceText(e)
                                                                    )
                                                            );

                                                            // Passes no exception, unlike the two branches above
                                                            // that pass a localised message.
                                                            showInitError(null, new BoolCallback() {
                                                                @Override
                                                                public void onResult(boolean success) {
                                                                    if(success){
                                                                        if (callback != null) {
                                                                            callback.onResult(false);
                                                                        }
                                                                    }else{
                                                                        AppContext.getApp().exitApp();
                                                                    }
                                                                }
                                                            });
                                                        }
                                                    }
                                                }
                                        );
                                    }
                                }
                        );

                        Logger.debugLog("AppContext.initializeResourcesAsync: end");
                    }
                }
        );
    }


    /**
     * Wraps msg between a fixed Arabic header line and a fixed trailing line, e.g. "X" gives
     * header, newline, "X", two newlines, trailer, newline.
     */
    public String getLearnMoreMessage(String msg) {
        return "" +
                "هل تعلم أن:" +
                "\n" + msg +
                "\n\n" +
                "تعلم المزيد في لعبة واحة المعرفة" +
                "\n";
    }


    public void openShop() {
        // The current context must be an A3Activity, or the cast throws ClassCastException.
        A3Activity activity = (A3Activity) getContext();

        // When offline, a toast is shown and the shop is not opened.
        if (!NetworkUtils.isOnline(activity)) {
            activity.showToast(activity.getResources().getString(R.string.tf_network_unavailable), 1);
            return;
        }

        Intent intent = new Intent(activity, ShopActivity.class);
        // Request code 1000 identifies the shop result in the activity's onActivityResult.
        activity.startActivityForResult(intent, 1000);
    }


    @Override
    public String getAppId() {
        // Returns fixed Arabic sharing text ending in two newlines, not an identifier.
        return "لعبة واحة المعرفة اختبار الذكاء و المعلومات العامة، لعبة رائعة انصحكم بتجريبها " + "\n\n";
    }

    @Override
    public String getAppName() {
        return "صح أم خطأ - اختبار الذكاء";
    }

    @Override
    public boolean isDebug() {
        // Fixed to true for every build.
        return true;
    }

    @Override
    public boolean isTablet() {
        return false;
    }

    @Override
    public boolean isPremium() {
        // Fixed to true, as is isDebug; isTablet is fixed to false.
        return true;
    }


}
