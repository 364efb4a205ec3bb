package ads.admob;

import android.view.ViewGroup;

import com.melsaro.app3arabilib.core.AppContext;
import com.melsaro.app3arabilib.core.AppCore;
import com.melsaro.app3arabilib.core.Component;

import app.callback.Task;
import app.events.EventBus;
import app.events.EventTarget;
import app.util.Logger;
import app.util.MapUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The app's ads: AdMob serves the banner, the interstitial and the rewarded video. Nothing loads
 * before the consent request, and once ads are removed in the store no banner or interstitial
 * shows. The provider's callbacks go out on the event bus as AdEvents.
 */
public abstract class AdsManager extends Component {

    /**
     * Keys under which this manager posts provider callbacks on the event bus, always with itself
     * as sender.
     */
    public enum AdEvent implements EventBus.EventKey {
        INTER_AD_OPENED,
        INTER_AD_CLOSED,
        VIDEO_AD_OPENED,
        VIDEO_AD_CLOSED,
        VIDEO_AD_LOADED,
        VIDEO_AD_REWARDED
    }

    /**
     * Carries the settings of the video that earned the reward.
     */
    public static class RewardedEvent extends EventTarget {
        /**
         * Settings that were passed to showVideo for the video that paid out.
         */
        private final AdsConfig reward;

        public RewardedEvent(AdsConfig reward) {
            this.reward = reward;
        }

        public AdsConfig getReward() {
            return reward;
        }
    }

    /**
     * One provider serves banner, interstitial and, as the only list entry, rewarded video.
     */
    private final AdmobAdsManager provider = AdmobAdsManager.getInstance();
    /**
     * singletonList is immutable: add or remove throws UnsupportedOperationException, so replace
     * the whole list to change providers.
     */
    protected List<VideoAdProvider> videoProviders = Collections.<VideoAdProvider>singletonList(provider);
    /**
     * Set only by requestConsent; until then interstitial loads, shows and banners return without
     * effect.
     */
    protected boolean initialized;

    /**
     * One interstitial every this many chances, the first chance included.
     */
    private int interstitialFrequency = 1;
    /**
     * Counts only the calls to shouldShowInterstitial that found an ad ready.
     */
    private int interstitialChances;

    protected abstract String getPublisherIds();

    protected abstract boolean isChildrenAudience();

    /**
     * Hands each mediation network its consent settings before any ad loads.
     */
    protected abstract void onBeforeInitProviders();

    public abstract void loadVideoAd();

    public abstract boolean isVideoReady();

    public abstract void showVideoAd(AdsConfig config);

    /**
     * An app for children shows non-personalized ads only.
     */
    public boolean hasPersonalizedAds() {
        return !isChildrenAudience();
    }

    /**
     * The audience is children, so no consent for personalized ads is asked: the networks get
     * their settings, the ads may load, and the callback runs.
     */
    public void requestConsent(Task callback) {
        Logger.debugLog("A3AdsManager.requestConsent: publisher %s", getPublisherIds());
        // Networks get their settings before initialized is set, so no ad load can run ahead of
        // them.
        onBeforeInitProviders();
        initialized = true;

        if (callback != null) {
            callback.execute();
        }
    }

    private boolean isAdsRemoved() {
        // Read from the store manager on every call, so a remove-ads purchase applies at the next
        // check.
        return AppContext.getCore().getNativeStoreManager().hasRemovedAds();
    }

    public void loadInterstitialAd() {
        if (!initialized || isAdsRemoved()) return;
        provider.loadInterstitial();
    }

    public boolean isInterstitialReady() {
        return initialized && !isAdsRemoved() && provider.isInterstitialShowable();
    }

    public boolean shouldShowInterstitial() {
        // The counter advances only when an ad is ready, because && stops early. With frequency 5
        // the 1st, 6th and 11th ready chances show (0, 5, 10 mod 5 are 0). The frequency must be
        // positive: 0 makes % throw ArithmeticException.
        return isInterstitialReady() && interstitialChances++ % interstitialFrequency == 0;
    }

    public void showInterstitialAd() {
        // Only the initialized flag is checked here; the removed-ads test lives in
        // isInterstitialReady.
        if (!initialized) return;
        provider.showInterstitial();
    }

    /**
     * Places the banner in the container, then requests its ad.
     */
    public void showBannerAd(Object owner, ViewGroup container) {
        if (!initialized || isAdsRemoved()) return;
        // The banner is placed in its container before its ad is requested.
        provider.showBanner(owner, container);
        provider.loadBanner();
    }

    @Override
    protected void configure(Map<String, Object> config) {
        super.configure(config);
        // An empty config leaves the provider settings and the frequency unchanged.
        if (MapUtils.isEmpty(config)) return;

        // The provider's section is found under the provider's own name; if that key is absent the
        // provider receives null.
        provider.configure((Map<String, Object>) config.get(provider.getName()));

        if (config.containsKey("InterstitialFrequency")) {
            // The value must be an Integer or the cast throws ClassCastException; GameCore passes
            // 5.
            interstitialFrequency = (Integer) config.get("InterstitialFrequency");
        }
    }

    private void send(AdEvent event, EventTarget target) {
        AppCore.eventBus.send(this, event, target);
    }

    /**
     * Banner callbacks and the other no-op callbacks post nothing; only opened, closed, loaded and
     * rewarded reach the bus.
     */
    public void onBannerAdOnGlobalLayout() {
    }

    public void onBannerAdClicked() {
    }

    public void onBannerAdClosed() {
    }

    public void onBannerAdFailedToLoad(int errorCode) {
    }

    public void onBannerAdLeftApp() {
    }

    public void onBannerAdLoaded() {
    }

    public void onBannerAdOpened() {
    }

    public void onInterAdClicked() {
    }

    public void onInterAdClosed() {
        send(AdEvent.INTER_AD_CLOSED, new EventTarget());
    }

    public void onInterAdFailedToLoad(int errorCode) {
    }

    public void onInterAdLeftApp() {
    }

    public void onInterAdLoaded() {
    }

    public void onInterAdOpened() {
        send(AdEvent.INTER_AD_OPENED, new EventTarget());
    }

    public void onVideoAdRewarded(AdsConfig reward) {
        // The reward travels in a RewardedEvent so listeners can tell which video paid out.
        send(AdEvent.VIDEO_AD_REWARDED, new RewardedEvent(reward));
    }

    public void onVideoAdStarted() {
    }

    public void onVideoAdCompleted() {
    }

    public void onVideoAdClosed() {
        send(AdEvent.VIDEO_AD_CLOSED, new EventTarget());
    }

    public void onVideoAdFailedToLoad(int errorCode) {
    }

    public void onVideoAdLeftApp() {
    }

    public void onVideoAdLoaded() {
        send(AdEvent.VIDEO_AD_LOADED, new EventTarget());
    }

    public void onVideoAdOpened() {
        send(AdEvent.VIDEO_AD_OPENED, new EventTarget());
    }

    @Override
    public String getKey() {
        return "A3AdsManager";
    }

    @Override
    public String getName() {
        return "A3AdsManager";
    }
}
