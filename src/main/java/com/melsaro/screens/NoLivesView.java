/*
 * Non-cancelable dialog shown when the player is out of lives, driven by a once-a-second loop on a
 * main-looper Handler. Each pass purges expired generator entries, swaps the message and main
 * button between next-level and shop texts by the live count, shows a countdown to the next life,
 * and fills one offer slot. That slot asks for a rating while the app is unrated, or else offers a
 * rewarded video when lives are zero and an ad is loaded. Lives-changed and video-loaded events
 * refresh the same state on the main thread. The loop starts on populate and content-ready and
 * stops on pause and release, and a rating, good or bad, grants one life through addLives.
 */
package com.melsaro.screens;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.melsaro.app3arabilib.core.AppContext;
import com.melsaro.app3arabilib.core.AppCore;
import com.melsaro.app3arabilib.views.activties.A3Activity;
import com.melsaro.core.AnalyticsEvent;
import com.melsaro.core.GameCore;
import com.melsaro.core.SoundManager;
import com.melsaro.core.FontManager;
import com.melsaro.trueorfalsev1.R;

import ads.admob.AdsConfig;
import ads.admob.AdsManager;
import app.callback.VoidCallback;
import app.dialog.BaseDialog;
import app.events.EventBus;
import app.events.EventTarget;
import app.game.manager.PlayerAccount;
import app.game.quiz.PlayerLives;
import app.lives.LivesGenerator;
import app.ui.util.TextSizeUtil;
import app.util.MapUtils;
import app.util.TaskRunner;

import java.util.Locale;

public class NoLivesView extends BaseDialog {

    public NoLivesView(Context context) {
        super(context);
    }

    /**
     * Inflates no_lives_view at full width and content height, pinned to the top of the screen.
     */
    public void displayLayout() {
        super.show(R.layout.no_lives_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
    }

    @Override
    protected void onRelease() {
        // Stopping the loop here keeps refreshTask from touching the dialog's views after release.
        super.onRelease();
        stopRefresh();
        onVideoOfferHidden();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void populateViews() {
        // Logged each time populateViews runs.
        AppContext.getApp().logEvent(AnalyticsEvent.GAME_NO_LIVES.getValue());
        Button btnBack = dialog.findViewById(R.id.tf_no_lives_back_btn);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog before finishing the host; context must be an A3Activity or
                // the cast throws ClassCastException.
                dismiss();
                ((A3Activity) context).finishWithResult();
            }
        });

        Button btnShop = dialog.findViewById(R.id.tf_no_lives_top_shop_btn);
        btnShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance().playButtonSound();
                openShop();
            }
        });

        // The same button acts as next level while lives remain and as a shop link otherwise;
        // showNextButton, set by updateButtons, decides which.
        Button btn = dialog.findViewById(R.id.tf_no_lives_shop_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance().playButtonSound();
                if(showNextButton) {
                    goToNextLevel();
                }
                else {
                    openShop();
                }
            }
        });

        Button videoBtn = dialog.findViewById(R.id.tf_no_lives_video_btn);
        videoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while the offer is hidden; hideVideoOffer leaves rateUsPending as
                // it was, so without this check a stale value could pick the action.
                if (videoBtn.getVisibility() != View.VISIBLE)
                    return;
                SoundManager.getInstance().playButtonSound();
                // The rating offer comes first whenever the app is not rated, so the video ad is
                // only reached once it is rated.
                if(rateUsPending) {
                    showRateUsDialog();
                    AppContext.getApp().logEvent(AnalyticsEvent.GAME_NO_LIVES_REWARDED_RATE.getValue());
                }
                else {
                    // The config carries one life as the reward amount.
                    AppContext.getCore().getAdsManager().showVideoAd(new AdsConfig(MapUtils.mapOf("Lives", 1)));
                    AppContext.getApp().logEvent(AnalyticsEvent.GAME_NO_LIVES_REWARDED_AD.getValue());
                }

            }
        });

        // Only the message, the main button and the offer text get the normal typeface; the other
        // buttons keep the layout's font.
        Typeface typeface = FontManager.getInstance().getNormalTypeface(dialog.getContext());
        TextView tv = dialog.findViewById(R.id.tf_no_lives_msg);
        tv.setTypeface(typeface);
        btn.setTypeface(typeface);
        tv = dialog.findViewById(R.id.tf_no_lives_video_msg);
        tv.setTypeface(typeface);

        // Sets the views once before the loop starts; startRefresh then runs refreshTask at once,
        // repeating these calls, and keeps it going every second.
        refreshOfferState();
        updateButtons();
        startRefresh();
    }

    @Override
    protected void pauseHook() {
        // Pausing stops the loop; onContentReady starts it again.
        super.pauseHook();
        stopRefresh();
        onVideoOfferHidden();
    }

    @Override
    protected void registerEvents() {
        // A video's reward is granted by the game screen below.
        AppCore.eventBus.subscribe(AdsManager.AdEvent.VIDEO_AD_LOADED, videoLoadedListener);
        // A change to the lives, from any source, refreshes the buttons and the offer.
        AppCore.eventBus.subscribe(PlayerAccount.AccountEventType.LIVES_CHANGED, livesChangedListener);
    }

    @Override
    protected void unregisterEvents() {
        // Uses the same listener instances as registerEvents, which is why they are held in
        // fields.
        AppCore.eventBus.unsubscribe(AdsManager.AdEvent.VIDEO_AD_LOADED, videoLoadedListener);
        AppCore.eventBus.unsubscribe(PlayerAccount.AccountEventType.LIVES_CHANGED, livesChangedListener);

    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        // If populateViews already started the loop, the handler check makes this call a no-op.
        startRefresh();
        onVideoOfferShown();
    }

    @Override
    protected boolean isCancelable() {
        // Not cancelable, so leaving goes through the back or next buttons, which dismiss it
        // themselves.
        return false;
    }

    @Override
    protected boolean hasTransparentBackground() {
        return false;
    }

    private void onVideoOfferShown() {

    }

    private void onVideoOfferHidden() {

    }

    private void addLives(int livesToAdd) {
        // The cast assumes the game context's player account is a PlayerLives.
        PlayerLives playerLives = (PlayerLives) AppContext.getCore().getGameContext().getPlayerAccount();
        // The count handling lives in PlayerLives, so check it before changing the sign or the
        // value passed.
        playerLives.adjustLives(livesToAdd);
        // The rating grant comes through here, so the buttons, the offer and the generator times
        // are refreshed right after the counts change.
        playerLives.adjustExtraTime(livesToAdd);
        updateButtons();
        refreshOfferState();
        LivesGenerator.getInstance().generateTimes();
    }

    private void hideVideoOffer(){
        // Hides the four offer views together; showVideoOffer makes the same four visible.
        dialog.findViewById(R.id.tf_no_lives_video_backgtound).setVisibility(View.GONE);
        ImageView iv = dialog.findViewById(R.id.tf_no_lives_video_icon);
        iv.setVisibility(View.GONE);
        TextView tv = dialog.findViewById(R.id.tf_no_lives_video_msg);
        tv.setVisibility(View.GONE);
        Button btn = dialog.findViewById(R.id.tf_no_lives_video_btn);
        btn.setVisibility(View.GONE);
        onVideoOfferHidden();
    }

    private boolean shouldShowRateUs(){
        // True whenever the app is not rated, whatever the lives count, so the rating offer can
        // show even while lives remain.
        return !AppContext.getCore().getRateUsManager().isAppRated();
    }

    private boolean canWatchVideoAd() {
        PlayerLives playerLives = (PlayerLives) AppContext.getCore().getGameContext().getPlayerAccount();
        // Any positive count rules out the ad; with zero or fewer lives the ad is offered only if
        // one is already loaded. Example: lives 0 and a ready video gives true, lives 2 gives
        // false without asking the ads manager.
        if(playerLives.getLives() > 0) {
            return false;
        }
        if (AppContext.getCore().getAdsManager().isVideoReady()) {
            return true;
        }

        return false;
    }

    private void updateButtons(){
        PlayerLives playerLives = (PlayerLives) AppContext.getCore().getGameContext().getPlayerAccount();
        // Lives above zero switch to the has-lives texts and a next-level button; zero or fewer
        // show the no-lives texts and a shop button.
        if(playerLives.getLives() > 0)
        {
            TextView tv = dialog.findViewById(R.id.tf_no_lives_msg);
            tv.setText(R.string.tf_no_lives_has_lives_msg);

            tv = dialog.findViewById(R.id.tf_no_lives_time);
            tv.setText(R.string.tf_no_lives_time_has_lives);

            Button btn = dialog.findViewById(R.id.tf_no_lives_shop_btn);
            btn.setText(R.string.tf_no_lives_next_btn);

            // Read by the main button's click handler to choose next level over shop.
            showNextButton = true;
        }
        else {
            TextView tv = dialog.findViewById(R.id.tf_no_lives_msg);
            tv.setText(R.string.tf_no_lives_msg);

            tv = dialog.findViewById(R.id.tf_no_lives_time);
            tv.setText(R.string.tf_no_lives_time_txt);

            Button btn = dialog.findViewById(R.id.tf_no_lives_shop_btn);
            btn.setText(R.string.tf_no_lives_shop_btn);

            showNextButton = false;
        }
    }

    private void updateTimer() {
        PlayerLives playerLives = PlayerLives.getInstance();
        // With lives left, the time label keeps the text updateButtons set, so the countdown only
        // runs at zero lives.
        if(playerLives.getLives() > 0) {
            return;
        }
        TextView tvTime = dialog.findViewById(R.id.tf_no_lives_time);
        LivesGenerator livesGenerator = LivesGenerator.getInstance();
        long remainMS = livesGenerator.getRemainingMillis();
        // A negative remaining time blanks the label.
        if (remainMS < 0) {
            tvTime.setText("");
        } else {
            // Example: 75,500 ms gives 75 s, 1 minute and 15 seconds, shown as 1:15; 9,999 ms
            // gives 9 s, shown as 9. Partial seconds are truncated, not rounded.
            long seconds = remainMS / 1000;
            int minutes = (int) (seconds / 60);
            int secs = (int) (seconds % 60);
            if (minutes > 0) {
                // Locale.ENGLISH keeps Western digits whatever the device locale.
                tvTime.setText(String.format(Locale.ENGLISH, "%d:%02d", minutes, secs));
            } else {
                tvTime.setText(String.format(Locale.ENGLISH, "%d", secs));
            }
        }
    }

    private void refreshOfferState() {
        // Order is rating offer, then video ad, else the slot is hidden; the hidden case leaves
        // rateUsPending unchanged.
        if(shouldShowRateUs()) {
            rateUsPending = true;
            AppCompatTextView tv = dialog.findViewById(R.id.tf_no_lives_video_msg);
            tv.setText(context.getResources().getString(R.string.tf_no_lives_rate_us_msg));
            TextSizeUtil.setAutoSize(tv, 18);
            showVideoOffer();
        }
        else if (canWatchVideoAd()) {
            rateUsPending = false;
            AppCompatTextView tv = dialog.findViewById(R.id.tf_no_lives_video_msg);
            tv.setText(context.getResources().getString(R.string.tf_no_lives_video_msg));
            TextSizeUtil.setAutoSize(tv, 18);
            showVideoOffer();
        }
        else{
            hideVideoOffer();
        }
    }

    private void showVideoOffer() {
        dialog.findViewById(R.id.tf_no_lives_video_backgtound).setVisibility(View.VISIBLE);
        ImageView iv = dialog.findViewById(R.id.tf_no_lives_video_icon);
        iv.setVisibility(View.VISIBLE);
        TextView tv = dialog.findViewById(R.id.tf_no_lives_video_msg);
        tv.setVisibility(View.VISIBLE);
        Button btn = dialog.findViewById(R.id.tf_no_lives_video_btn);
        btn.setVisibility(View.VISIBLE);
        onVideoOfferShown();
    }

    private void openShop() {
        GameCore.getInstance().openShop();
    }

    private void goToNextLevel() {
        // Dismisses first, then advances; context must be a TrueFalseActivity or the cast throws
        // ClassCastException.
        dismiss();
        ((TrueFalseActivity)context).advanceLevel();
    }

    private void startRefresh() {
        // A non-null handler means the loop already runs, so repeated calls start only one loop.
        if(handler != null) {
            return;
        }
        // Bound to the main looper, so refreshTask and its view updates run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        // The first run is immediate and synchronous; each run posts the next one a second later.
        refreshTask.run();
    }

    private void stopRefresh() {
        if(handler == null) {
            return;
        }
        // Removing callbacks drops the next scheduled run, and the null stops a run already in
        // progress from posting another, since refreshTask checks the handler in its finally
        // block.
        handler.removeCallbacks(refreshTask);
        handler = null;
    }

    private void showRateUsDialog() {
        // Either outcome of the rating grants one life.
        rateUsDialog = new RateUsDialog(context, true, true, new VoidCallback() {
            @Override
            public void onSuccess() {
                // A rating of four stars or more adds the life after a one-second delay; a lower
                // one adds it on the main thread at once.
                TaskRunner.runDelayed(1000, new Runnable() {
                    @Override
                    public void run() {
                        addLives(1);
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                TaskRunner.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        addLives(1);
                    }
                });
            }
        });
        rateUsDialog.showCentered();
    }

    /**
     * Set by updateButtons: true while lives are above zero.
     */
    private boolean showNextButton;
    /**
     * Set by refreshOfferState when it shows an offer: true for the rating offer, false for the
     * video offer.
     */
    private boolean rateUsPending;
    /**
     * Non-null exactly while the refresh loop runs.
     */
    private Handler handler;
    /**
     * Holds the last rating dialog shown; only showRateUsDialog writes it.
     */
    private RateUsDialog rateUsDialog;

    private EventBus.EventSubscriber livesChangedListener = new EventBus.EventSubscriber() {
        @Override
        public boolean onEvent(Object sender, EventBus.EventKey key, EventTarget info) {
            // Moves to the main thread so the view updates run there whichever thread publishes
            // the event.
            TaskRunner.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    updateButtons();
                    refreshOfferState();
                }
            });
            return false;
        }
    };

    private EventBus.EventSubscriber videoLoadedListener = new EventBus.EventSubscriber() {
        @Override
        public boolean onEvent(Object sender, EventBus.EventKey key, EventTarget info) {
            TaskRunner.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    refreshOfferState();
                }
            });
            return false;
        }
    };

    // Refreshes the view once a second for as long as the handler is set.
    Runnable refreshTask = new Runnable() {
        @Override
        public void run () {
            try
            {
                // Expired generator entries are removed before the views and timer read the lives
                // and remaining time.
                LivesGenerator.getInstance().removeExpired();
                updateButtons();
                refreshOfferState();
                updateTimer();
            }
            finally {
                // Rescheduling in finally keeps the loop alive when a step throws; the null check
                // ends it once stopRefresh has run.
                if(handler != null) {
                    handler.postDelayed(refreshTask, 1000);
                }
            }
        }
    };

}
