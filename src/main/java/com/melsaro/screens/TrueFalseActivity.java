/*
 * Game screen for a true/false question level. onCreate styles the question, binds the back, shop
 * and no-ads buttons, then resetLevel loads the first unfinished level from the stage manager,
 * builds a LevelAnswerController for it, fills the lives, extra time, level number and question
 * views, and wires the answer buttons, timer bar and answer listener. Play then starts, or the
 * no-lives view appears when lives are zero. Each answer submits the score and opens
 * GameEndDialog, whose next button comes back here through resetLevel, and event-bus subscribers
 * keep the counters current and apply rewarded-video rewards.
 */
package com.melsaro.screens;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.melsaro.app3arabilib.core.AppContext;
import com.melsaro.app3arabilib.core.AppCore;
import com.melsaro.app3arabilib.games.v2.game.BaseGame;
import com.melsaro.app3arabilib.games.v2.game.CountdownGame;
import com.melsaro.app3arabilib.views.activties.game.A3GoogleServiceActivity;
import com.melsaro.core.AnalyticsEvent;
import com.melsaro.core.AnalyticsTracker;
import com.melsaro.core.FontManager;
import com.melsaro.core.PromotionPreferences;
import com.melsaro.core.GameCore;
import com.melsaro.core.SoundManager;
import com.melsaro.games.v2.entities.GameLevel;
import com.melsaro.trueorfalsev1.R;

import app.game.manager.PlayerAccount;
import ads.admob.AdsManager;
import app.events.EventBus;
import app.events.EventTarget;
import app.ui.util.TextSizeUtil;
import app.util.Logger;
import app.util.TaskRunner;
import app.lives.LivesGenerator;
import app.game.levels.LevelAnswerController;
import app.game.levels.StageManager;
import app.game.quiz.PlayerLives;

import java.util.Locale;

public class TrueFalseActivity extends A3GoogleServiceActivity {
    /**
     * Replaced on every loadGame; button listeners reach it through getGame() at click time, so
     * they always act on the newest controller.
     */
    private LevelAnswerController game;
    /**
     * Set by loadGame; null once every level is finished, which resetLevel checks before going on.
     */
    private GameLevel level;
    /**
     * Assigned only when the no-lives view is shown; onPause, onResume and onDestroy forward to it
     * whenever it is non-null.
     */
    private NoLivesView gameLoop;
    /**
     * A new dialog is created and stored for each answer.
     */
    private GameEndDialog gameEndDialog;
    /**
     * Assigned only when the rate-us branch chooses RateUsDialog over the promotion dialog.
     */
    private RateUsDialog promoDialog;
    /**
     * Set to true by the rewarded-video listener as soon as the event has a sender, before the
     * reward value itself is checked.
     */
    private boolean rewardClaimed;


    // region private methods

    private void showEndAd() {
        // Same banner request as in GameEndDialog, but against the container with this id in the
        // activity's own layout.
        ViewGroup endContainer = findViewById(R.id.tf_end_ad_view);
        AppContext.getCore().getAdsManager().showBannerAd(this, endContainer);
    }

    private void showResultDialog(boolean wonAnswer) {
        // The end dialog receives the level's correct answer as its question text and the order as
        // a string, e.g. order 7 becomes "7".
        if (!isFinishing()) {
            gameEndDialog = new GameEndDialog(this, wonAnswer, level.getCorrectAnswer(), "" + level.getOrder());
            gameEndDialog.showGameEndView();

            // When the rate-us manager reports it is time, a second dialog opens after the end
            // dialog: the promotion dialog if promotion is enabled, which also updates the rate-us
            // last usage, otherwise a centered rate-us dialog that does not update it here.
            if (AppContext.getCore().getRateUsManager().shouldShowRateUs()) {
                if (PromotionPreferences.getInstance().isPromotionEnabled()) {
                    new AppPromotionDialog(this).showDialog();
                    AppContext.getCore().getRateUsManager().updateLastUsage();
                } else {
                    promoDialog = new RateUsDialog(this, false);
                    promoDialog.showCentered();
                }

            }
        }
    }

    private void showNoLivesView() {
        LivesGenerator.getInstance().generateTimes();

        // Storing the view in gameLoop is what lets the lifecycle methods pause, resume and
        // release it later.
        gameLoop = new NoLivesView(this);
        gameLoop.displayLayout();
    }

    private void submitScore() {
        long score = PlayerLives.getInstance().getScore();
        // A zero score is never submitted; the leaderboard id comes from a string resource.
        if (score > 0) {
            submitScore(getString(R.string.score_leaderboard), score);
        }
    }

    // endregion


    // region protected methods

    protected void styleQuestion() {
        Typeface questionFace = FontManager.getInstance().getNormalTypeface(this);
        AppCompatTextView questionText = findViewById(R.id.tf_question);
        questionText.setTypeface(questionFace);
        // Run once from onCreate; loadGame later changes only the question's text, so this font
        // and size setup stays in place.
        TextSizeUtil.setAutoSize(questionText, 20);
    }

    // endregion


    // region public methods

    @Override
    public LevelAnswerController getGame() {
        return game;
    }

    /**
     * Builds a new controller and rebinds every game button on each call; setOnClickListener
     * replaces the previous listener, so repeated calls from resetLevel do not stack handlers.
     */
    protected void loadGame(final boolean firstCreate) {
        // The world manager must be a StageManager and the returned level a GameLevel, or these
        // casts throw.
        StageManager manager = (StageManager) AppContext.getCore().getGameContext().getWorldManager();
        level = (GameLevel) manager.getFirstUnfinishedLevel();

        // Without a level, every level is finished: there is nothing to bind and the screen
        // closes.
        if (level == null) {
            Logger.error("Level in loadGame is null, the game screen closes");
            finishWithResult();
            return;
        }

        game = new LevelAnswerController(level);

        // update the layout
        ((TextView) findViewById(R.id.tf_lives_count)).setText(String.format(Locale.ENGLISH, " x %d", PlayerLives.getInstance().getLives()));
        ((TextView) findViewById(R.id.tf_extra_time_txt)).setText(String.format(Locale.ENGLISH, "%d", PlayerLives.getInstance().getExtraTime()));

        ((TextView) findViewById(R.id.tf_level_name)).setText(level.getOrder() + "");
        ((TextView) findViewById(R.id.tf_question)).setText(level.getQuestion());

        Button addExtraTimeBtn = findViewById(R.id.tf_help_extra_time);
        addExtraTimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance().playButtonSound();
                getGame().addExtraTime(10.0F);
                AppContext.getApp().logEvent(AnalyticsEvent.GAME_EXTRA_TIME.getValue());
            }
        });

        Button trueBtn = findViewById(R.id.tf_true_btn);
        trueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance().playButtonSound();
                getGame().checkAnswer(true);
                AppContext.getApp().logEvent(AnalyticsEvent.GAME_TRUE.getValue());
            }
        });

        Button falseBtn = findViewById(R.id.tf_false_btn);
        falseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance().playButtonSound();
                getGame().checkAnswer(false);
                AppContext.getApp().logEvent(AnalyticsEvent.GAME_FALSE.getValue());
            }
        });

        // The finish listener does nothing; the result dialog is opened from the answer listener
        // set below.
        game.setFinishListener(new BaseGame.FinishListener() {
            @Override
            public void onFinish() {
            }
        });

        final ProgressBar progressBar = findViewById(R.id.tf_timer);
        // The bar's max is the total time cut to an int, e.g. 15.7 gives 15, and the callbacks
        // below set progress from the remaining time the same way, so a full bar means the whole
        // time remains.
        progressBar.setMax((int) getGame().getTotalTime());

        getGame().setCountdownListener(new CountdownGame.CountdownListener() {

            @Override
            public void onStarted(final float remainingTime) {
            }

            @Override
            public void onExtraTime(final float remainingTime, final float extraTime) {
                // Every progress update in these callbacks is posted through TaskRunner to the
                // main thread, since the bar is a view.
                TaskRunner.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // After extra time is added, progress shows the remaining time.
                        progressBar.setProgress((int) remainingTime);
                    }
                });
            }

            @Override
            public void onFinished() {
                TaskRunner.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Sets 0 directly so the bar ends empty even if the last tick left a
                        // positive value.
                        progressBar.setProgress(0);
                    }
                });
            }

            @Override
            public void onStopped() {

            }

            @Override
            public void onPaused() {

            }

            @Override
            public void onResumed(final float totalTime, final float remainingTime) {
                TaskRunner.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // On resume, progress shows the remaining time.
                        progressBar.setProgress((int) remainingTime);
                    }
                });
            }

            @Override
            public void onTick(final float totalTime, final float remainingTime) {
                TaskRunner.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // On each tick, progress shows the remaining time.
                        progressBar.setProgress((int) remainingTime);
                    }
                });
            }

        });


        // Every answer, right or wrong, submits the score first and then shows the result dialog.
        getGame().setAnswerListener(new LevelAnswerController.LevelAnswerListener() {
            @Override
            public void onAnswered(boolean isCorrect) {
                submitScore();
                showResultDialog(isCorrect);
            }
        });
    }

    /**
     * Used for the first load and for every later level: if loadGame finished the screen because
     * no level remains, stop; otherwise zero lives shows the no-lives view and empties the timer
     * bar without starting the controller, and any other count starts play.
     */
    public void resetLevel(boolean isSubmitScore) {
        loadGame(isSubmitScore);
        // loadGame has already called finishWithResult here, and starting play would call
        // getGame() on a controller not built for any level.
        if (level == null) {
            return;
        }

        // check lives count
        if (PlayerLives.getInstance().getLives() == 0) {
            showNoLivesView();
            ((ProgressBar) findViewById(R.id.tf_timer)).setProgress(0);
        } else {
            advanceLevel();
        }
    }

    /**
     * Called once from onCreate; unlike the game buttons in loadGame, these listeners do not
     * depend on the current level.
     */
    protected void bindButtons() {
        Button backButton = findViewById(R.id.tf_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance().playButtonSound();
                finishWithResult();
            }
        });

        Button shopButton = findViewById(R.id.tf_shop_btn);
        shopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance().playButtonSound();
                GameCore.getInstance().openShop();
                AppContext.getApp().logEvent(AnalyticsEvent.GAME_SHOP.getValue());
            }
        });

        Button noAdsBtn = findViewById(R.id.tf_noads_btn);
        final ImageView bgView = findViewById(R.id.tf_noads_bg);
        noAdsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again at click time, because ads can be removed after bindButtons
                // decided the button's visibility.
                if (AppContext.getCore().getNativeStoreManager().hasRemovedAds()) {
                    return;
                }
                SoundManager.getInstance().playButtonSound();
                GameCore.getInstance().openShop();
                AppContext.getApp().logEvent(AnalyticsEvent.GAME_REMOVE_ADS.getValue());
            }
        });

        // check if already removed ads
        if (AppContext.getCore().getNativeStoreManager().hasRemovedAds()) {
            // hide the no-ads button and its background
            noAdsBtn.setVisibility(View.GONE);
            bgView.setVisibility(View.GONE);
        } else {
            // show anyway
            noAdsBtn.setVisibility(View.VISIBLE);
            bgView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs loadGame to have built the current controller first; each start also counts one usage
     * and requests the banner.
     */
    public void advanceLevel() {
        getGame().start();
        AppContext.getCore().getStatsManager().incrementUsageCount();

        showEndAd();
    }

    // endregion


    // region override methods

    @Override
    public boolean isAutoSignIn() {
        return false;
    }

    @Override
    protected boolean isBackAllowed() {
        return true;
    }

    @Override
    public void onSignInSuccess() {
        // Submits again once sign-in succeeds, with the same zero-score guard.
        submitScore();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 2001 is the request code GameEndDialog uses when it starts GameLoadingActivity; coming
        // back from it loads and starts the next level whatever the result code is.
        if (requestCode == 2001) {
            resetLevel(true);
        }
    }

    // endregion


    // region lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before styleQuestion, bindButtons and resetLevel, since each of
        // them looks up views by id.
        setContentView(R.layout.activity_true_false);

        AnalyticsTracker.getInstance().setCurrentScreen(this, "GameScreen");

        LivesGenerator.getInstance().removeExpired();

        styleQuestion();
        bindButtons();

        // load real content
        resetLevel(true);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // gameLoop stays null until the no-lives view has been shown once.
        if (gameLoop != null) {
            gameLoop.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (gameLoop != null) {
            gameLoop.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (gameLoop != null) {
            gameLoop.release();
        }
    }

    // endregion

    @Override
    protected void registerLanguageListener() {
        // The four subscriptions are added in the language-listener hook and removed in its
        // counterpart below, each subscribe having a matching unsubscribe on the same key and
        // listener.
        super.registerLanguageListener();

        AppCore.eventBus.subscribe(PlayerAccount.AccountEventType.LIVES_CHANGED, livesListener);
        AppCore.eventBus.subscribe(PlayerLives.PlayerEvent.EXTRA_TIME_CHANGED, extraTimeListener);
        AppCore.eventBus.subscribe(AdsManager.AdEvent.VIDEO_AD_LOADED, videoLoadedListener);
        AppCore.eventBus.subscribe(AdsManager.AdEvent.VIDEO_AD_REWARDED, videoRewardListener);
    }

    @Override
    protected void unregisterLanguageListener() {
        super.unregisterLanguageListener();

        AppCore.eventBus.unsubscribe(PlayerAccount.AccountEventType.LIVES_CHANGED, livesListener);
        AppCore.eventBus.unsubscribe(PlayerLives.PlayerEvent.EXTRA_TIME_CHANGED, extraTimeListener);
        AppCore.eventBus.unsubscribe(AdsManager.AdEvent.VIDEO_AD_LOADED, videoLoadedListener);
        AppCore.eventBus.unsubscribe(AdsManager.AdEvent.VIDEO_AD_REWARDED, videoRewardListener);
    }

    /**
     * Reads the current lives from PlayerLives rather than from the event argument, and updates
     * the text on the main thread.
     */
    private EventBus.EventSubscriber livesListener = new EventBus.EventSubscriber() {
        @Override
        public boolean onEvent(Object arg, EventBus.EventKey key, EventTarget sender) {
            TaskRunner.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // update lives count
                    ((TextView) findViewById(R.id.tf_lives_count)).setText(String.format(Locale.ENGLISH, " x %d", PlayerLives.getInstance().getLives()));
                }
            });

            return true;
        }
    };

    /**
     * Reads the extra time from PlayerLives rather than from the event argument, posting the text
     * update to the main thread.
     */
    private EventBus.EventSubscriber extraTimeListener = new EventBus.EventSubscriber() {
        @Override
        public boolean onEvent(Object arg, EventBus.EventKey key, EventTarget sender) {
            TaskRunner.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // update extra time
                    ((TextView) findViewById(R.id.tf_extra_time_txt)).setText(String.format(Locale.ENGLISH, "%d", PlayerLives.getInstance().getExtraTime()));
                }
            });

            return true;
        }
    };

    private EventBus.EventSubscriber videoLoadedListener = new EventBus.EventSubscriber() {
        @Override
        public boolean onEvent(Object arg, EventBus.EventKey e, EventTarget sender) {
            onVideoAdLoaded();

            return false;
        }
    };

    private EventBus.EventSubscriber videoRewardListener = new EventBus.EventSubscriber() {
        @Override
        public boolean onEvent(Object arg, EventBus.EventKey type, EventTarget sender) {
            // The sender carries the reward, so a null sender is reported and ignored before any
            // state changes.
            if (sender == null) {
                Logger.reportMessage("TrueFalseActivity.mVideoAdRewardedEventListener: event info is null");
                return false;
            }

            // mark a reward as claimed
            rewardClaimed = true;

            // The sender must be a RewardedEvent, or this cast throws.
            AdsManager.RewardedEvent rewardedAd = (AdsManager.RewardedEvent) sender;

            if (rewardedAd.getReward() == null) {
                Logger.reportMessage("TrueFalseActivity.mVideoAdRewardedEventListener: reward object is null");
                return false;
            }

            // The amount comes from the "Lives" value only when it is an Integer; a missing value
            // or any other type leaves 0, which is reported and ignored below.
            int lives = 0;
            if (rewardedAd.getReward().getValue("Lives") instanceof Integer) {
                lives = (int) rewardedAd.getReward().getValue("Lives");
            }

            if (lives == 0) {
                Logger.reportMessage("TrueFalseActivity.mVideoAdRewardedEventListener: reward is ZERO");
                return false;
            }

            // The reward amount is passed both to adjustLives and to adjustExtraTime, and times
            // are regenerated afterwards.
            PlayerLives playerLives = (PlayerLives) AppContext.getCore().getGameContext().getPlayerAccount();
            // A reward of 3 adds 3 lives and 3 extra time, then times are regenerated and
            // onRewardClosed(true) runs.
            playerLives.adjustLives(lives);
            playerLives.adjustExtraTime(lives);
            LivesGenerator.getInstance().generateTimes();
            onRewardClosed(true);

            return false;
        }
    };


    // region private methods

    private void onRewardClosed(boolean shownInterstitial) {
    }

    private void onVideoAdLoaded() {
    }

    // endregion


    // region abstract methods

    @Override
    protected boolean shouldShowSignInError() {
        return false;
    }

    // endregion

}
