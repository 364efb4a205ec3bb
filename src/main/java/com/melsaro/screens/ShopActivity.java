/*
 * Shows the in-app store. After the base store activity finishes loading, onLoadResult binds the
 * product list. bindItemView then fills each row from GameBonusStore's available products:
 * consumable rows show lives and extra time, and other rows are styled as the no-ads item.
 * Purchases go through the base purchaseProduct, are tracked here, and every purchase result
 * rebinds the list. A rewarded-video section is visible only while a video ad is ready; ad events
 * from the event bus, subscribed through the language-listener hooks, refresh or hide it on the
 * main thread.
 */
package com.melsaro.screens;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melsaro.app3arabilib.core.AppContext;
import com.melsaro.app3arabilib.core.AppCore;
import com.melsaro.app3arabilib.service.store.A3NativeStoreActivity;
import com.melsaro.app3arabilib.service.store.StoreProduct;
import com.melsaro.core.AnalyticsEvent;
import com.melsaro.core.AnalyticsParam;
import com.melsaro.core.AnalyticsTracker;
import com.melsaro.core.FontManager;
import com.melsaro.core.GameBonusStore;
import com.melsaro.core.SoundManager;
import com.melsaro.trueorfalsev1.R;

import ads.admob.AdsConfig;
import ads.admob.AdsManager;
import app.events.EventBus;
import app.events.EventTarget;
import app.util.MapUtils;
import app.util.TaskRunner;

import java.util.List;
import java.util.Locale;

public class ShopActivity extends A3NativeStoreActivity {

    @Override
    protected void handlePurchaseResult(final StoreProduct product, final Exception error) {
        super.handlePurchaseResult(product, error);
        // Rebinds after every result, success or error, so the rows are rebuilt from the current
        // product list.
        refreshProducts();
    }

    @Override
    protected void purchaseProduct(final StoreProduct product) {
        super.purchaseProduct(product);
        // Tracked after the base purchase flow has been started for the product.
        AppContext.getApp().trackEvent(AnalyticsEvent.SHOP_PRODUCT_SELECT.getValue(),
                MapUtils.mapOf(AnalyticsParam.PRODUCT_ID, product.getId()));
    }

    @Override
    protected void bindItemView(final int position, final View view) {

        // Row filling is posted to the main thread, so it may run after bindItemView returns, and
        // the position is checked against the list as it is at that later time.
        TaskRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final List<StoreProduct> adapterItems = GameBonusStore.getInstance().getAvailableProducts();
                // If the list is shorter than expected when the task runs, the row is left
                // unchanged; for example, position 3 with 3 products is skipped.
                if (position >= adapterItems.size()) {
                    return;
                }
                final StoreProduct product = GameBonusStore.getInstance().getAvailableProducts().get(position);
                if (product.isConsumable()) {
                    ((TextView) view.findViewById(R.id.tf_store_product_title))
                            .setText(product.getTitle());
                    ((TextView) view.findViewById(R.id.tf_store_product_price))
                            .setText(String.format("%s", product.getPriceText()));

                    // Counts come from the product's Lives and ExtraTime entries. Locale.ENGLISH
                    // keeps them in Western digits whatever the device locale, so 5 prints as 5.
                    final int lives = product.getItemInt("Lives");
                    final int extraTime = product.getItemInt("ExtraTime");

                    ((TextView) view.findViewById(R.id.tf_store_product_lives_lbl))
                            .setText(String.format(Locale.ENGLISH, "%d", lives));
                    ((TextView) view.findViewById(R.id.tf_store_product_extra_time_lbl))
                            .setText(String.format(Locale.ENGLISH, "%d", extraTime));

                    final Button btn = view.findViewById(R.id.tf_store_product_btn);
                    // The listener is set again on every bind, so a reused row view always buys
                    // the product now bound to it.
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            purchaseProduct(product);
                        }
                    });
                } else {
                    // Non-consumable product: shown as the "no ads" item
                    ((TextView) view.findViewById(R.id.tf_store_product_title)).setText(product.getTitle());
                    ((TextView) view.findViewById(R.id.tf_store_product_price))
                            .setText(String.format("%s", product.getPriceText()));
                    ((TextView) view.findViewById(R.id.tf_store_product_lives_lbl)).setText("");
                    ((TextView) view.findViewById(R.id.tf_store_product_extra_time_lbl)).setText("");
                    ((ImageView) view.findViewById(R.id.tf_store_product_lives_bg))
                            .setImageDrawable(getResources().getDrawable(R.drawable.tf_store_product_noads));
                    ((ImageView) view.findViewById(R.id.tf_store_product_extra_time_bg)).setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.tf_store_product_bg).setBackgroundColor(getResources().getColor(R.color.tf_shop_noads));

                    final Button btn = view.findViewById(R.id.tf_store_product_btn);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            purchaseProduct(product);
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds an adapter with the base createProductAdapter and sets it on the list on the main
     * thread; it does nothing if the adapter or the list view is null.
     */
    protected void bindProductAdapter() {
        TaskRunner.runOnMainThread(new Runnable()
        {
            @Override
            public void run() {
                ListView productList = findViewById(R.id.tf_store_product_list);
                if (createProductAdapter() != null && productList != null) {
                    productList.setAdapter(createProductAdapter());
                }
            }
        });
    }

    /**
     * Only rebinds the adapter; it is called after each purchase result.
     */
    protected void refreshProducts() {
        bindProductAdapter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        AnalyticsTracker.getInstance().setCurrentScreen(this, "ShopScreen");

        Typeface font = FontManager.getInstance().getNormalTypeface(this);
        ((TextView) findViewById(R.id.tf_store_title)).setTypeface(font);

        findViewById(R.id.tf_store_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.getInstance().playButtonSound();
                // Closes through the base finishWithResult after the button sound.
                finishWithResult();
            }
        });

        final Button restoreBtn = findViewById(R.id.tf_store_restore_btn);
        restoreBtn.setTypeface(font);
        restoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                restorePurchases();
            }
        });

        final Button watchBtn = findViewById(R.id.tf_store_video_btn);
        watchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onWatchVideoClicked();
            }
        });

        // Sets the video section's starting visibility; later changes come from the ad event
        // listeners.
        updateVideoAdVisibility();
    }

    @Override
    protected void unregisterLanguageListener() {
        super.unregisterLanguageListener();
        // Removed alongside the base language listener, matching the subscriptions in
        // registerLanguageListener.
        AppCore.eventBus.unsubscribe(AdsManager.AdEvent.VIDEO_AD_LOADED, videoLoadedListener);
        AppCore.eventBus.unsubscribe(AdsManager.AdEvent.VIDEO_AD_REWARDED, videoRewardedListener);
    }

    @Override
    protected void registerLanguageListener() {
        super.registerLanguageListener();
        AppCore.eventBus.subscribe(AdsManager.AdEvent.VIDEO_AD_LOADED, videoLoadedListener);
        AppCore.eventBus.subscribe(AdsManager.AdEvent.VIDEO_AD_REWARDED, videoRewardedListener);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.store_product;
    }

    @Override
    protected LayoutInflater getInflater() {
        return (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private void hideVideoAd() {
        findViewById(R.id.tf_store_video_ad).setVisibility(View.GONE);
    }

    private void onWatchVideoClicked() {
        // A tap while no video is ready does nothing, with no sound and no log.
        if (!AppContext.getCore().getAdsManager().isVideoReady()) {
            return;
        }

        // Requests the video with a config that maps Lives to 1.
        AppContext.getCore().getAdsManager().showVideoAd(new AdsConfig(MapUtils.mapOf("Lives", 1)));
        AppContext.getApp().logEvent(AnalyticsEvent.SHOP_REWARDED_AD.getValue());
    }

    private void updateVideoAdVisibility() {
        if (!AppContext.getCore().getAdsManager().isVideoReady()) {
            hideVideoAd();
            return;
        }

        findViewById(R.id.tf_store_video_ad).setVisibility(View.VISIBLE);
    }

    private EventBus.EventSubscriber videoLoadedListener = new EventBus.EventSubscriber() {
        @Override
        public boolean onEvent(Object o, EventBus.EventKey eventKey, EventTarget eventTarget) {
            TaskRunner.runOnMainThread(new Runnable()
            {
                @Override
                public void run() {
                    // A load event can come from any thread, so the visibility update is posted to
                    // the main thread.
                    updateVideoAdVisibility();
                }
            });
            return false;
        }
    };

    private EventBus.EventSubscriber videoRewardedListener = new EventBus.EventSubscriber() {
        @Override
        public boolean onEvent(Object o, EventBus.EventKey eventKey, EventTarget eventTarget) {
            TaskRunner.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The game screen below, which opened the shop, grants the reward. The video
                    // button is hidden until the next load event.
                    hideVideoAd();
                    showToast(getResources().getString(R.string.tf_store_video_rewarded), Toast.LENGTH_LONG);
                }
            });
            return false;
        }
    };

    @Override
    protected boolean isBackAllowed() {
        return false;
    }

    @Override
    protected void onPurchaseStarted(StoreProduct product) {
        super.onPurchaseStarted(product);
    }

    @Override
    protected void onLoadResult(Exception error) {
        // Binds the list once the base load has finished, whether or not it reported an error.
        super.onLoadResult(error);
        bindProductAdapter();
    }
}
