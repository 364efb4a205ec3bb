/*
 * Wraps the Google Mobile Ads SDK as one shared component that serves banner, interstitial and
 * rewarded video ads, and passes each SDK event on to the core ads manager reached through
 * AppContext. configure stores the three ad unit ids and starts SDK initialization once. If
 * loadInterstitial or loadVideo is called before initialization completes, it only sets a pending
 * flag, and the completion callback replays it through TaskRunner.runOnMainThread. Each
 * full-screen format keeps a loading/loaded flag pair: the load method sets the pair and the
 * listener callbacks clear it, so each show method either shows a loaded ad or starts a load. The
 * banner belongs to an owner object whose onResume, onPause and onDestroy calls drive it, and
 * keepBanner decides whether the banner and its request are reused across showBanner calls.
 */
package ads.admob;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.melsaro.app3arabilib.core.AppContext;
import com.melsaro.app3arabilib.core.Component;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import app.util.MapUtils;
import app.util.TaskRunner;

import java.util.Map;

public class AdmobAdsManager
	extends Component
	implements BannerAdProvider, InterstitialAdProvider, VideoAdProvider
{
	/**
	 * Created eagerly and returned by getInstance; the private constructor prevents a second
	 * instance, so every caller shares the state below.
	 */
	private static AdmobAdsManager instance = new AdmobAdsManager();
	
	/**
	 * Null before the first showBanner and again after destroyBanner; loadBanner, pauseBannerAd
	 * and the lifecycle methods all check for null first.
	 */
	private AdView bannerView;
	private ViewGroup bannerContainer;
	/**
	 * Compared by reference in onResume, onPause and onDestroy, so only lifecycle calls from the
	 * object passed to the latest showBanner reach the banner.
	 */
	private Object bannerOwner;
	
	private InterstitialAd interstitialAd;
	
	private RewardedVideoAd rewardedVideoAd;
	/**
	 * Replaced on every showVideo call; whatever value it holds when the reward callback fires is
	 * passed to onVideoAdRewarded.
	 */
	private AdsConfig rewardSettings;
	
	/**
	 * Set by configure and left null if the matching key never arrives; the SDK objects read them
	 * when they are created or loaded.
	 */
	private String bannerAdId;
	private String interstitialAdId;
	private String rewardedAdId;
	
	/**
	 * initStarted makes initSdk run only once; sdkInitialized is set by the SDK completion
	 * callback and gates the load methods and showBanner.
	 */
	private boolean initStarted;
	private boolean sdkInitialized;
	/**
	 * Set when a load is requested before the SDK is ready, so the completion callback can issue
	 * that load.
	 */
	private boolean interstitialPending;
	private boolean rewardedPending;
	/**
	 * When true, showBanner reuses the existing AdView, loadBanner keeps the request already
	 * built, and onDestroy leaves the banner alive.
	 */
	private boolean keepBanner;
	private AdRequest bannerRequest;
	
	/**
	 * loadInterstitial sets loading; it is cleared by onAdLoaded or either failure callback.
	 * loaded is true only from onAdLoaded until the ad opens, leaves the app, closes or fails.
	 */
	private boolean interstitialLoading;
	private boolean interstitialLoaded;
	
	/**
	 * Same lifecycle as the interstitial pair, driven by loadVideo and RewardedAdListener.
	 */
	private boolean rewardedLoading;
	private boolean rewardedLoaded;
	
	/**
	 * Created once so that removeOnGlobalLayoutListener, which matches by identity, can remove the
	 * same instance that was added.
	 */
	private BannerAdListener bannerListener = new BannerAdListener();
	private BannerLayoutListener bannerLayoutListener = new BannerLayoutListener();
	
	private InterstitialAdListener interstitialListener = new InterstitialAdListener();
	private RewardedAdListener rewardedListener = new RewardedAdListener();
	
	private AdmobAdsManager()
	{
	}
	
	public static AdmobAdsManager getInstance()
	{
		return instance;
	}
	
	/**
	 * Calls after the first return at once. The completion callback sets sdkInitialized before
	 * replaying pending loads, so those loads pass their readiness check instead of only setting
	 * the pending flag again.
	 */
	private void initSdk()
	{
		if (initStarted) return;
		
		MobileAds.initialize(AppContext.getCore().getContext(), new OnInitializationCompleteListener()
		{
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus)
			{
				sdkInitialized = true;
				
				// run the loads requested before the SDK was ready
				TaskRunner.runOnMainThread(new Runnable()
				{
					public void run()
					{
						if (interstitialPending)
						{
							loadInterstitial();
						}
						
						if (rewardedPending)
						{
							loadVideo();
						}
					}
				});
			}
		});
		
		// Set after MobileAds.initialize returns, so a later configure call skips initialization.
		initStarted = true;
	}
	
	/**
	 * Both checks require the SDK object to exist, because the flags mean nothing until the load
	 * method has created it.
	 */
	public boolean isInterstitialLoading()
	{
		return interstitialAd != null && interstitialLoading;
	}
	
	public boolean isRewardedLoading()
	{
		return rewardedVideoAd != null && rewardedLoading;
	}
	
	/**
	 * Takes effect at the next showBanner, loadBanner or onDestroy call; the current banner is not
	 * touched.
	 */
	public void setKeepBanner(boolean value)
	{
		keepBanner = value;
	}
	
	/**
	 * Does nothing until showBanner has created an AdView. With keepBanner true and a request
	 * already built, nothing is reloaded, so a reused banner keeps its current ad; otherwise a new
	 * request is built and loaded.
	 */
	@Override
	public void loadBanner()
	{
		if (bannerView == null) return;
		
		if (bannerRequest == null || keepBanner == false)
		{
			AdRequest.Builder builder = new AdRequest.Builder();
			
			builder.addTestDevice("4B26B9C89DEDB273147E2DBF5B4D313C");
			
			// Read each time a request is built, so a consent change applies to the next new
			// request but not to a cached banner request.
			boolean personalizedAds = AppContext.getCore().getAdsManager().hasPersonalizedAds();
			
			// request non-personalized ads
			if (personalizedAds == false)
			{
				Bundle extras = new Bundle();
				extras.putString("npa", "1");
				
				builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
			}
			
			bannerRequest = builder.build();
			
			bannerView.loadAd(bannerRequest);
			// Both listeners are set on every pass through this block; the global layout listener
			// is removed first, so it is registered once.
			bannerView.setAdListener(bannerListener);
			bannerView.getViewTreeObserver().removeOnGlobalLayoutListener(bannerLayoutListener);
			bannerView.getViewTreeObserver().addOnGlobalLayoutListener(bannerLayoutListener);
		}
	}
	
	@Override
	public void onCreate(Object arg)
	{
		super.onCreate(arg);
	}
	
	/**
	 * A missing key keeps its earlier value. An empty map (per MapUtils.isEmpty) returns before
	 * initSdk, so the SDK is not started. Values are cast to String, so any other type throws
	 * ClassCastException.
	 */
	@Override
	public void configure(Map<String,Object> settings)
	{
		super.configure(settings);
		
		if (MapUtils.isEmpty(settings)) return;
		
		if (settings.containsKey("AppId"))
        {
			String adAppId = (String)settings.get("AppId");
        }
		
		if (settings.containsKey("BannerId"))
        {
			bannerAdId = (String)settings.get("BannerId");
        }
		
		if (settings.containsKey("InterId"))
        {
			interstitialAdId = (String)settings.get("InterId");
        }
		
		if (settings.containsKey("VideoId"))
        {
			rewardedAdId = (String)settings.get("VideoId");
        }
		
		// Runs after the ids are stored, so loads replayed by the completion callback see the
		// configured ids.
		initSdk();
	}
	
	/**
	 * Destroys the banner only when the destroyed object is its owner and keepBanner is off; a
	 * kept banner survives and is detached from its old parent by the next showBanner.
	 */
	@Override
	public void onDestroy(Object arg)
	{
		super.onDestroy(arg);
		
		if (bannerView != null && arg == bannerOwner && keepBanner == false)
		{
			destroyBanner();
		}
	}
	
	/**
	 * If no video is loaded, this only starts a load and shows nothing; the caller must call
	 * showVideo again once onVideoAdLoaded has fired.
	 */
	@Override
	public void showVideo(final AdsConfig settings) 
	{
		rewardSettings = settings;
		
		if (isVideoShowable())
		{
			rewardedVideoAd.show();
		}
		else
		{
			loadVideo();
		}
	}
	
	/**
	 * Before the SDK is ready, this only records the request. Afterwards it returns if a video is
	 * loaded or in flight, so at most one load runs. The rewarded instance is fetched once and
	 * reused for later loads.
	 */
	@Override
	public void loadVideo() 
	{
		if (sdkInitialized == false)
		{
			rewardedPending = true;
			return;
		}
		
		if (isVideoShowable() || isRewardedLoading()) return;
		
		if (rewardedVideoAd == null)
		{
			rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(AppContext.getCore().getContext());
			rewardedVideoAd.setRewardedVideoAdListener(rewardedListener);
		}
		
		// Flags change before loadAd, so isRewardedLoading blocks repeat calls while this request
		// runs until a listener callback clears the flag.
		rewardedLoaded = false;
		rewardedLoading = true;
		
		AdRequest.Builder builder = new AdRequest.Builder();
		
		builder.addTestDevice("4B26B9C89DEDB273147E2DBF5B4D313C");
		
		boolean personalizedAds = AppContext.getCore().getAdsManager().hasPersonalizedAds();
		
		// request non-personalized ads
		if (personalizedAds == false)
		{
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			
			builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
		}
		
		AdRequest adRequest = builder.build();
		
		rewardedVideoAd.loadAd(rewardedAdId, adRequest);
	}
	
	/**
	 * Only hides the view; the AdView itself is paused in onPause when its owner pauses.
	 */
	@Override
	public void pauseBannerAd() 
	{
		if (bannerView != null)
		{
			bannerView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Same gating as loadVideo. The ad unit id is fixed when the InterstitialAd is first created,
	 * so a later InterId from configure does not reach an existing instance.
	 */
	@Override
	public void loadInterstitial() 
	{
		if (sdkInitialized == false)
		{
			interstitialPending = true;
			return;
		}
		
		if (isInterstitialLoading() || isInterstitialShowable()) return;
		
		if (interstitialAd == null)
		{
			Context context = AppContext.getCore().getContext();
			
			interstitialAd = new InterstitialAd(context);
			interstitialAd.setAdUnitId(interstitialAdId);
			interstitialAd.setAdListener(interstitialListener);
		}
		
		interstitialLoaded = false;
		interstitialLoading = true;
		
		AdRequest.Builder builder = new AdRequest.Builder();
		
		builder.addTestDevice("4B26B9C89DEDB273147E2DBF5B4D313C");
		
		boolean personalizedAds = AppContext.getCore().getAdsManager().hasPersonalizedAds();
		
		// request non-personalized ads
		if (personalizedAds == false)
		{
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			
			builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
		}
			
		AdRequest adRequest = builder.build();
		
		interstitialAd.loadAd(adRequest);
	}
	
	/**
	 * Does nothing before the SDK is ready. It only attaches the view; the caller must call
	 * loadBanner to request an ad. The height is the standard banner height in pixels for this
	 * device, the width matches the parent, and RelativeLayout params are used whatever the
	 * container type.
	 */
	@Override
	public void showBanner(Object owner, ViewGroup container)
	{
		if (sdkInitialized == false) return;
		
		Context context = AppContext.getCore().getContext();
		
		// A kept banner is detached from its old parent before reuse. Otherwise the previous one
		// is detached and destroyed, and a new AdView takes its place.
		if (bannerView != null && keepBanner == true)
		{
			ViewGroup parent = (ViewGroup)bannerView.getParent();
			
			if (parent != null)
			{
				parent.removeView(bannerView);
			}
		}
		else
		{
			destroyBanner();
			bannerView = new AdView(context);
			bannerView.setAdSize(AdSize.BANNER);
			bannerView.setAdUnitId(bannerAdId);
		}
		
		// Recorded after the view is swapped, so lifecycle calls from the previous owner stop
		// reaching the banner.
		bannerOwner = owner;
		bannerContainer = container;
			
		int height = AdSize.BANNER.getHeightInPixels(context);
		
		container.addView(bannerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
	}
	
	/**
	 * Removes the layout listener, detaches and destroys the view, and nulls it, so loadBanner
	 * does nothing until the next showBanner. bannerRequest is left in place.
	 */
	@Override
	public void destroyBanner()
	{
		if (bannerView != null)
		{
			bannerView.getViewTreeObserver().removeOnGlobalLayoutListener(bannerLayoutListener);
			ViewGroup parent = (ViewGroup)bannerView.getParent();
			
			if (parent != null)
			{
				parent.removeView(bannerView);
			}
			
			bannerView.destroy();
			bannerView = null;
		}
	}

	@Override
	public void onStart(Object arg)
	{
		super.onStart(arg);
	}
	
	@Override
	public boolean isVideoShowable()
	{
		return (rewardedVideoAd != null && rewardedLoaded);
	}
	
	@Override
	public void onStop(Object arg)
	{
		super.onStop(arg);
	}

	@Override
	public boolean isInterstitialShowable()
	{
		return (interstitialAd != null && interstitialLoaded);
	}
	
	@Override
	public void onRestart(Object arg)
	{
		super.onRestart(arg);
	}
	
	@Override
	public void onSaveInstanceState(Object arg)
	{
		super.onSaveInstanceState(arg);
	}
	
	/**
	 * The banner resumes only for its owner, while the rewarded ad resumes for any argument.
	 */
	@Override
	public void onResume(Object arg)
	{
		super.onResume(arg);
		
		if (bannerView != null && arg == bannerOwner)
		{
			bannerView.resume();	
		}
		
		if (rewardedVideoAd != null)
		{
			rewardedVideoAd.resume(AppContext.getCore().getContext());
		}
	}
	
	/**
	 * Mirrors onResume: the banner pauses only for its owner, and the rewarded ad pauses for every
	 * call.
	 */
	@Override
	public void onPause(Object arg)
	{
		super.onPause(arg);
		
		if (bannerView != null && arg == bannerOwner)
		{
			bannerView.pause();	
		}
		
		if (rewardedVideoAd != null)
		{
			rewardedVideoAd.pause(AppContext.getCore().getContext());
		}
	}
	
	/**
	 * Like showVideo, this only starts a load when nothing is ready.
	 */
	@Override
	public void showInterstitial()
	{
		if (isInterstitialShowable())
		{
			interstitialAd.show();
		}
		else
		{
			loadInterstitial();
		}
	}
	
	/**
	 * Returns the same string as getName, which the listeners also use as their log tag.
	 */
	@Override
	public String getKey()
	{
		return "A3AdmobAdsManager";
	}
	
	@Override
	public String getName()
	{
		return "A3AdmobAdsManager";
	}
	
	/**
	 * Calls the core manager on every global layout pass of the banner's view tree.
	 */
	private class BannerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
	{
		public void onGlobalLayout()
		{
			AppContext.getCore().getAdsManager().onBannerAdOnGlobalLayout();	
		}
	}
	
	/**
	 * Only logs and forwards; it changes no state here, and impressions are ignored.
	 */
	private class BannerAdListener extends AdListener
	{
		@Override
	    public void onAdClicked()
		{
			Log.d(getName(), "bannerAd.onAdClicked");
			
			AppContext.getCore().getAdsManager().onBannerAdClicked();	
	    }
		
		@Override
	    public void onAdClosed()
		{
			Log.d(getName(), "bannerAd.onAdClosed");
			
			AppContext.getCore().getAdsManager().onBannerAdClosed();	
		}
		
		@Override
	    public void onAdFailedToLoad(int errorCode)
		{
			Log.d(getName(), "bannerAd.onAdFailedToLoad: " + errorCode);
			
			AppContext.getCore().getAdsManager().onBannerAdFailedToLoad(errorCode);	
		}
		
		@Override
	    public void onAdImpression()
		{
		}
		
		@Override
	    public void onAdLeftApplication()
		{
			Log.d(getName(), "bannerAd.onAdLeftApplication");
			
			AppContext.getCore().getAdsManager().onBannerAdLeftApp();	
		}
		
		@Override
	    public void onAdLoaded()
		{
			Log.d(getName(), "bannerAd.onAdLoaded");
			
			AppContext.getCore().getAdsManager().onBannerAdLoaded();	
		}
		
		@Override
	    public void onAdOpened()
		{		
			Log.d(getName(), "bannerAd.onAdOpened");
			
			AppContext.getCore().getAdsManager().onBannerAdOpened();	
		}
	}
	
	/**
	 * Besides forwarding, it keeps interstitialLoading and interstitialLoaded in step with the
	 * ad's state.
	 */
	private class InterstitialAdListener extends AdListener
	{
		@Override
	    public void onAdClicked()
		{
			Log.d(getName(), "interAd.onAdClicked");
			
			AppContext.getCore().getAdsManager().onInterAdClicked();	
	    }
		
		@Override
	    public void onAdClosed()
		{
			Log.d(getName(), "interAd.onAdClosed");
			
			AppContext.getCore().getAdsManager().onInterAdClosed();	
			
			// With both flags false, the delayed loadInterstitial passes its guards and fetches
			// the next ad.
			interstitialLoaded = false;
			
			TaskRunner.runDelayed(3000, new Runnable()
			{
				public void run()
				{
					loadInterstitial();
				}
			});
		}
		
		/**
		 * Both failure overloads do the same thing: clearing the pair lets the next
		 * loadInterstitial send a new request.
		 */
		@Override
	    public void onAdFailedToLoad(LoadAdError error)
		{
			Log.d(getName(), "interAd.onAdFailedToLoad");
			
			AppContext.getCore().getAdsManager().onInterAdFailedToLoad(error.getCode());	
			
			interstitialLoading = false;
			interstitialLoaded = false;
		}
		
		@Override
	    public void onAdImpression()
		{
		}
		
		@Override
	    public void onAdLeftApplication()
		{
			Log.d(getName(), "interAd.onAdLeftApplication");
			
			AppContext.getCore().getAdsManager().onInterAdLeftApp();	
			
			interstitialLoaded = false;
		}
		
		@Override
	    public void onAdLoaded()
		{
			Log.d(getName(), "interAd.onAdLoaded");
			
			AppContext.getCore().getAdsManager().onInterAdLoaded();	
			
			interstitialLoading = false;
			interstitialLoaded = true;
		}
		
		@Override
	    public void onAdOpened()
		{
			Log.d(getName(), "interAd.onAdOpened");
			
			AppContext.getCore().getAdsManager().onInterAdOpened();	
			
			// Cleared on open so the same ad cannot be shown twice; a new ad is requested only
			// once the ad closes.
			interstitialLoaded = false;
		}
		
		@Override
	    public void onAdFailedToLoad(int errorCode)
		{
			Log.d(getName(), "interAd.onAdFailedToLoad");
			
			AppContext.getCore().getAdsManager().onInterAdFailedToLoad(errorCode);	
			
			interstitialLoading = false;
			interstitialLoaded = false;
		}
	}
	
	/**
	 * onRewarded forwards rewardSettings from the latest showVideo rather than the RewardItem.
	 * Close triggers a delayed reload, the same as for the interstitial.
	 */
	private class RewardedAdListener implements RewardedVideoAdListener 
	{
		@Override
	    public void onRewarded(RewardItem reward)
		{
			Log.d(getName(), "videoAd.onRewarded");
			
			AppContext.getCore().getAdsManager().onVideoAdRewarded(rewardSettings);
	    }
		
		@Override
	    public void onRewardedVideoStarted()
		{
			Log.d(getName(), "videoAd.onRewardedVideoStarted");
			
			AppContext.getCore().getAdsManager().onVideoAdStarted();	
			
	    }
		
		@Override
	    public void onRewardedVideoCompleted()
		{
			Log.d(getName(), "videoAd.onRewardedVideoCompleted");
			
			AppContext.getCore().getAdsManager().onVideoAdCompleted();	
	    }
				
		@Override
	    public void onRewardedVideoAdClosed()
		{
			Log.d(getName(), "videoAd.onRewardedVideoAdClosed");
			
			AppContext.getCore().getAdsManager().onVideoAdClosed();	
			
			rewardedLoaded = false;
			
			TaskRunner.runDelayed(3000, new Runnable()
			{
				public void run()
				{
					loadVideo();
				}
			});
		}
		
		@Override
	    public void onRewardedVideoAdFailedToLoad(int errorCode)
		{
			Log.d(getName(), "videoAd.onRewardedVideoAdFailedToLoad");
			
			AppContext.getCore().getAdsManager().onVideoAdFailedToLoad(errorCode);
			
			// Clearing both flags allows a fresh loadVideo; no automatic retry follows a failure.
			rewardedLoaded = false;
			rewardedLoading = false;
		}
		
		@Override
	    public void onRewardedVideoAdLeftApplication()
		{
			Log.d(getName(), "videoAd.onRewardedVideoAdLeftApplication");
			
			AppContext.getCore().getAdsManager().onVideoAdLeftApp();
			
			rewardedLoaded = false;
		}
		
		@Override
	    public void onRewardedVideoAdLoaded()
		{
			Log.d(getName(), "videoAd.onRewardedVideoAdLoaded");
			
			AppContext.getCore().getAdsManager().onVideoAdLoaded();	
			
			rewardedLoaded = true;
			rewardedLoading = false;
		}
		
		@Override
	    public void onRewardedVideoAdOpened()
		{
			Log.d(getName(), "videoAd.onRewardedVideoAdOpened");
			
			AppContext.getCore().getAdsManager().onVideoAdOpened();	
			
			rewardedLoaded = false;
		}
	}
}
