/*
 * Singleton ad manager built on the shared base class. It takes the publisher id from a string
 * resource, marks the audience as children, and sends video requests to the first entry of the
 * inherited videoProviders list. Before providers start, onBeforeInitProviders writes consent
 * settings into the AdColony, Unity Ads, Vungle and AppLovin SDKs according to hasPersonalizedAds.
 * Every video method returns early until the inherited initialized flag is set.
 */
package com.melsaro.core;

import android.content.Context;
import android.util.Log;

import ads.admob.AdNetwork;
import ads.admob.AdsConfig;
import app.util.CollectionUtils;
import com.adcolony.sdk.AdColonyAppOptions;
import com.melsaro.app3arabilib.core.AppContext;
import com.melsaro.trueorfalsev1.R;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter;
import com.unity3d.ads.metadata.MetaData;
import com.vungle.mediation.VungleConsent;
import com.vungle.warren.Vungle;

public class AdsManager extends ads.admob.AdsManager {
    /**
     * Created eagerly so getInstance never returns null; the private constructor keeps other code
     * from making more instances.
     */
    private static AdsManager instance = new AdsManager();

    private AdsManager() { }

    public static AdsManager getInstance() {
        return instance;
    }

    @Override
    protected String getPublisherIds() {
        // Reads through the core context, so AppContext's core must already have its context set
        // when the base class asks for this.
        return AppContext.getCore().getContext().getResources().getString(R.string.pubId);
    }

    @Override
    public void showVideoAd(AdsConfig config) {
        if (!initialized) return;

        if (CollectionUtils.isEmpty(videoProviders)) {
            Log.e("A3AdsManager", "mVideoAdProviders is null or empty");

            // With an empty list, isVideoReady also logs and returns false, so this falls through
            // to loadVideoAd, which logs the same error again and loads nothing.
            if (!isVideoReady()) {
                loadVideoAd();
            }
        }
        else {
            // Only the first provider is used; later entries in the list are never consulted here.
            videoProviders.get(0).showVideo(config);
        }
    }

    @Override
    public void loadVideoAd() {
        if (!initialized) return;

        if (CollectionUtils.isEmpty(videoProviders)) {
            Log.e("A3AdsManager", "mVideoAdProviders is null or empty");
        }
        else {
            videoProviders.get(0).loadVideo();
        }
    }

    @Override
    protected boolean isChildrenAudience() {
        return true;
    }

    @Override
    protected void onBeforeInitProviders() {
        if (isNetworkEnabled(AdNetwork.ADCOLONY)) {
            AdColonyAppOptions options = AdColonyMediationAdapter.getAppOptions();
            if (hasPersonalizedAds()) {
                options.setGDPRConsentString("1");
                options.setGDPRRequired(true);
            }
        }

        if (isNetworkEnabled(AdNetwork.UNITYADS)) {
            Context context = AppContext.getCore().getContext();
            MetaData gdprMetaData = new MetaData(context);
            if (hasPersonalizedAds()) {
                gdprMetaData.set("gdpr.consent", true);
                gdprMetaData.commit();
            }
        }

        // Vungle is opted in only when personalized ads are allowed; otherwise its consent status
        // is left untouched, unlike AppLovin below.
        if (isNetworkEnabled(AdNetwork.VUNGLE) && hasPersonalizedAds()) {
            String consentVersion = VungleConsent.getCurrentVungleConsentMessageVersion();
            VungleConsent.updateConsentStatus(Vungle.Consent.OPTED_IN, consentVersion);
        }

        if (isNetworkEnabled(AdNetwork.APPLOVIN)) {
            Context context = AppContext.getCore().getContext();
            // The SDK is initialized before its consent flag is written, and the flag is set in
            // both branches, so the stored value always matches hasPersonalizedAds.
            AppLovinSdk.initializeSdk(context);
            if (hasPersonalizedAds()) {
                AppLovinPrivacySettings.setHasUserConsent(true, context);
            }
            else {
                AppLovinPrivacySettings.setHasUserConsent(false, context);
            }
        }
    }

    protected boolean isNetworkEnabled(AdNetwork network) {
        // Returns true for exactly these four networks, so each block in onBeforeInitProviders
        // runs whenever its consent condition holds.
        return network == AdNetwork.UNITYADS || network == AdNetwork.ADCOLONY || network == AdNetwork.VUNGLE || network == AdNetwork.APPLOVIN;
    }

    @Override
    public boolean isVideoReady() {
        if (!initialized) return false;
        
        if (CollectionUtils.isEmpty(videoProviders)) {
            Log.e("A3AdsManager", "mVideoAdProviders is null or empty");
        }
        else {
            return videoProviders.get(0).isVideoShowable();
        }

        return false;
    }
}
