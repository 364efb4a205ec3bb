/*
 * Fills a loading bar from 0 to 100 with a main-thread ticker that adds one step per tick, then
 * calls the subclass's onLoadingComplete. If the ads manager said at creation that an interstitial
 * should show, the ticker stops at 50 and shows it once. onPause and onResume stop and restart the
 * ticker, so the count continues from where it stopped. A non-null handler field marks the ticker
 * as running.
 */
package com.melsaro.app3arabilib.views.activties.game;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

import com.melsaro.app3arabilib.core.AppContext;
import com.melsaro.app3arabilib.core.AppCore;
import com.melsaro.app3arabilib.views.activties.A3Activity;

import ads.admob.AdsManager;
import app.events.EventBus;
import app.events.EventTarget;

/**
 * Generic loading activity for games
 * Manages a timer bar and ads.
 * It stops the timer when an ad shows and restarts it when the user is back on the loading screen
 */

public abstract class A3GameLoadingActivity extends A3Activity {
    private Handler handler;
    protected float progress;
    protected boolean adReady;
    protected boolean adShown;

    protected EventBus.EventSubscriber adListener = new EventBus.EventSubscriber() {
        @Override
        public boolean onEvent(Object event, EventBus.EventKey key, EventTarget caller) {
            return false;
        }
    };

    /**
     * Reposts itself 5 ms later only while handler is set. stopProgress, called from
     * updateProgress at 50 and at 100, clears handler before the finally check, so that tick is
     * the last. A full run takes at least about half a second.
     */
    Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            try {
                progress += 1.0f;
                updateProgress();
            } finally {
                if (handler != null) {
                    handler.postDelayed(progressTicker, 5);
                }
            }
        }
    };

    protected abstract int getLayoutResId();

    protected abstract ProgressBar getProgressBar();

    @Override
    public void finish() {
        super.finish();
        getExitTransition();
        TransitionType fadeInOut = TransitionType.FADE_IN_OUT;
    }

    @Override
    protected boolean isBackAllowed() {
        return false;
    }

    protected abstract void onLoadingComplete();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());

        adReady = AppContext.getCore().getAdsManager().shouldShowInterstitial();

        getProgressBar().setMax(100);

        progress = 0.0f;

        startProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        stopProgress();
    }

    @Override
    protected void onPause() {
        super.onPause();

        stopProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();

        startProgress();
    }

    @Override
    protected void unregisterLanguageListener() {
        super.unregisterLanguageListener();
        AppCore.eventBus.unsubscribe(AdsManager.AdEvent.INTER_AD_OPENED, adListener);
    }

    @Override
    protected void registerLanguageListener() {
        super.registerLanguageListener();
        AppCore.eventBus.subscribe(AdsManager.AdEvent.INTER_AD_OPENED, adListener);
    }

    /**
     * Repeat calls return early, so the onResume that follows onCreate does not start a second
     * loop; the first tick runs right here.
     */
    protected void startProgress() {
        if (handler != null) {
            return;
        }

        handler = new Handler(Looper.getMainLooper());
        progressTicker.run();
    }

    protected void stopProgress() {
        Handler handler = this.handler;
        if (handler == null) {
            return;
        }

        handler.removeCallbacks(progressTicker);
        this.handler = null;
    }

    private void updateProgress() {
        ProgressBar pb = getProgressBar();
        pb.setProgress((int) progress);

        // Steps are whole numbers from 0, so this fires on the 50th tick; adShown limits it to one
        // ad even after the ticker restarts.
        if (progress >= 50.0f && !adShown && adReady) {
            showAd();
        }

        if (progress >= 100.0f) {
            stopProgress();
            onLoadingComplete();
        }
    }

    private void showAd() {
        if (adShown) {
            return;
        }
        adShown = true;
        // Progress holds at 50 until onResume restarts the ticker.
        stopProgress();

        AppContext.getCore().getAdsManager().showInterstitialAd();
    }
}
