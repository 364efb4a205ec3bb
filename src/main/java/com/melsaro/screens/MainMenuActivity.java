/*
 * Runs the game's main menu: onCreate wires each button to a private handler, starts ad loading
 * behind a consent request, shows the app promotion strip and version label, and starts background
 * music. Most handlers share one lastClickTime, so a tap less than a second after a handled tap is
 * dropped. The music button flips the audio flags and is repainted from the sfx flag, both
 * directly and when the event bus reports an SFX change; that subscription follows the base
 * class's register and unregister language-listener hooks. Each resume shows the completion dialog
 * once every level is completed, guarded by a saved preference.
 */
package com.melsaro.screens;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.melsaro.app3arabilib.core.AppContext;
import com.melsaro.app3arabilib.core.AppCore;
import com.melsaro.app3arabilib.views.activties.game.A3GoogleServiceActivity;
import com.melsaro.app3arabilib.views.base.A3RoundedButton;
import com.melsaro.app3arabilib.views.base.A3RoundedImageButton;
import com.melsaro.core.AnalyticsEvent;
import com.melsaro.core.AnalyticsParam;
import com.melsaro.core.AnalyticsTracker;
import com.melsaro.core.FontManager;
import com.melsaro.core.LivesNotificationManager;
import com.melsaro.core.SoundManager;
import com.melsaro.trueorfalsev1.R;

import app.audio.AudioManager;
import app.game.manager.GameLifecycle;
import app.events.EventBus;
import app.events.EventTarget;
import app.prefs.BooleanPreference;
import app.prefs.Preference;
import app.promo.Promotion;
import app.promo.PromotionListener;
import app.util.MapUtils;
import app.util.TaskRunner;
import app.callback.Task;
import app.game.quiz.PlayerLives;

import java.util.Locale;

public class MainMenuActivity extends A3GoogleServiceActivity {

    /**
     * Elapsed-realtime of the last handled tap, shared by the exit, share, leaderboard, rate-us
     * and settings handlers; starting at 0 lets the first tap pass the one-second check.
     */
    private long lastClickTime = 0;
    private ExitConfirmDialog exitDialog;
    private RateUsDialog rateUsDialog;
    /**
     * Set after either sign-in outcome; isAutoSignIn returns its negation, so this activity
     * instance asks for automatic sign-in only until one attempt has finished.
     */
    private boolean signInDone;
    private AllCompletedDialog completionDialog;
    private Preference<Boolean> completionShownPref;

    /**
     * Posts the repaint to the main thread so the button is touched only there, whatever thread
     * publishes the SFX event.
     */
    private EventBus.EventSubscriber sfxChangedListener = new EventBus.EventSubscriber() {
        @Override
        public boolean onEvent(Object o, EventBus.EventKey eventKey, EventTarget eventTarget) {
            TaskRunner.runOnMainThread(new Runnable()
            {
                @Override
                public void run() {
                    updateMusicButton();
                }
            });
            return true;
        }
    };
    /**
     * When the promotion manager reports a selection, this records which promoted app was picked,
     * keyed by its app id.
     */
    private PromotionListener appPromoListener = new PromotionListener() {
        @Override
        public void onPromotionSelected(final Promotion promo) {
            AppContext.getApp().trackEvent(AnalyticsEvent.MAIN_MENU_APP_PROMOTION.getValue(),
                    MapUtils.mapOf(
                            AnalyticsParam.APP_ID.getValue(), promo.getAppId()));
        }
    };

    private void showExitDialog() {
        // Ignore clicks that come within one second of the last handled one
        final long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        SoundManager.getInstance().playButtonSound();
        // A new dialog is built on each accepted tap, and the field keeps only the latest one.
        exitDialog = new ExitConfirmDialog(this);
        exitDialog.showCentered();
        AppContext.getApp().logEvent(AnalyticsEvent.MAIN_MENU_EXIT.getValue());
    }

    /**
     * Interstitial and video ads load only after the consent request calls back. Both loads are
     * posted to the main thread whatever thread runs the callback.
     */
    private void setupAds() {
        AppContext.getCore().getAdsManager().requestConsent(new Task()
        {
            @Override
            public void execute() {
                TaskRunner.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        AppContext.getCore().getAdsManager().loadInterstitialAd();
                        AppContext.getCore().getAdsManager().loadVideoAd();
                    }
                });
            }
        });
    }

    /**
     * Checks the one-second window against the shared lastClickTime but does not record its own
     * tap in it.
     */
    private void toggleMusic() {
        final long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < 1000) {
            return;
        }

        // The sound and sfx flags are each negated separately, so they match afterwards only if
        // they matched before; for example, sound on and sfx off becomes sound off and sfx on.
        AppContext.getCore().getAudioManager().setSoundEnabled(
                !AppContext.getCore().getAudioManager().isSoundEnabled());
        AppContext.getCore().getAudioManager().setSfxEnabled(
                !AppContext.getCore().getAudioManager().isSfxEnabled());
        SoundManager.getInstance().playButtonSound();
        // Repaints here as well as through the SFX_CHANGED subscriber.
        updateMusicButton();
    }

    /**
     * While a level is left the game screen opens with request code 1000; when every level is
     * completed, the completion dialog is shown with force set, even if it was shown before.
     */
    private void startGame() {
        // Unlike the other handlers, the play tap is not checked against lastClickTime.
        SoundManager.getInstance().playButtonSound();

        if (!AppContext.getCore().getGameContext().getWorldManager().areAllLevelsCompleted()) {
            Intent intent = new Intent(this, TrueFalseActivity.class);
            // Settings opens with the same request code 1000, so the code alone does not tell
            // which screen returned.
            startActivityForResult(intent, 1000);
        } else {
            showCompletionDialog(true);
        }
    }

    private void shareApp() {
        final long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        SoundManager.getInstance().playButtonSound();
        AppContext.getApp().shareApp();
        AppContext.getApp().logEvent(AnalyticsEvent.MAIN_MENU_SHARE.getValue());
    }

    /**
     * Does nothing until every level is completed. The preference is created lazily in case
     * this runs before onCreate has set it.
     */
    private void showCompletionDialog(boolean force) {
        if (!AppContext.getCore().getGameContext().getWorldManager().areAllLevelsCompleted()) {
            return;
        }

        if (completionShownPref == null) {
            completionShownPref = new BooleanPreference("MainMenu_ComplationMsgShown", false);
        }

        // Shown automatically only once; a forced call shows it again
        if (completionShownPref.getValue() && !force) {
            return;
        }

        // The crowd sound plays only on the automatic showing from onResume, not when the play
        // button forces the dialog.
        if (!force) {
            SoundManager.getInstance().playRightCrowd();
        }

        // The flag is saved before the dialog opens, so even a dialog closed at once will not come
        // back automatically on the next resume.
        completionShownPref.setValue(true);
        completionShownPref.commit();

        // The lives timer is reset on every showing, forced or automatic.
        LivesNotificationManager.getInstance().resetTimer();

        completionDialog = new AllCompletedDialog(this);
        completionDialog.showCentered();
    }

    private void openLeaderboard() {
        final long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        SoundManager.getInstance().playButtonSound();
        // Passes the leaderboard id string resource to the base activity's runWhenSignedIn.
        runWhenSignedIn(getString(R.string.score_leaderboard));
        AppContext.getApp().logEvent(AnalyticsEvent.MAIN_MENU_LEADERBOARD.getValue());
    }

    private void openRateUs() {
        final long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        SoundManager.getInstance().playButtonSound();

        rateUsDialog = new RateUsDialog(this, true);
        rateUsDialog.showCentered();
        AppContext.getApp().logEvent(AnalyticsEvent.MAIN_MENU_RATE_US.getValue());
    }

    private void openSettings() {
        final long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        SoundManager.getInstance().playButtonSound();
        Intent intent = new Intent(this, GameSettingsActivity.class);
        startActivityForResult(intent, 1000);
        AppContext.getApp().logEvent(AnalyticsEvent.MAIN_MENU_SETTINGS.getValue());
    }

    private void updateMusicButton() {
        // The icon follows only the sfx flag, not the sound flag that toggleMusic flips with it.
        final boolean musicOn = AppContext.getCore().getAudioManager().isSfxEnabled();
        final AppCompatImageButton musicBtn = (A3RoundedImageButton) findViewById(R.id.tf_mm_music_btn);
        if (musicOn) {
            musicBtn.setImageResource(R.drawable.tf_mm_music_on);
        } else {
            musicBtn.setImageResource(R.drawable.tf_mm_music_off);
        }
    }

    // ============================================== Activity Override ==============================================
    @Override
    public boolean isAutoSignIn() {
        return !signInDone;
    }

    @Override
    public void onSignInFailed(Exception e) {
        super.onSignInFailed(e);
        AppContext.getApp().logEvent(AnalyticsEvent.GAME_SERVICES_SIGNIN_FAIL.getValue());
        signInDone = true;
    }

    @Override
    public void onSignInSuccess() {
        // The stored score is submitted only when it is positive. A score of 0 is not submitted,
        // yet the submit-score event is tracked with the score either way.
        final long score = PlayerLives.getInstance().getScore();
        if (score > 0) {
            submitScore(getString(R.string.score_leaderboard), score);
        }
        AppContext.getApp().logEvent(AnalyticsEvent.GAME_SERVICES_SIGNIN_SUCCESS.getValue());
        AppContext.getApp().trackEvent(
                AnalyticsEvent.GAME_SERVICE_LEADERBOARD_SUBMIT_SCORE.getValue(),
                MapUtils.mapOf(
                        AnalyticsParam.SCORE.getValue(), score));
        signInDone = true;
    }

    @Override
    protected boolean shouldShowSignInError() {
        // Sign-in errors are not shown to the user from this screen.
        return false;
    }

    @Override
    protected boolean isBackAllowed() {
        return false;
    }

    @Override
    public GameLifecycle getGame() {
        // The menu runs no game, so it gives the base activity no game lifecycle.
        return null;
    }

    @Override
    public void onBackPressed() {
        // Back goes through the exit confirmation, with the same one-second debounce as the exit
        // button; super is not called, so the default back handling never runs.
        showExitDialog();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        AnalyticsTracker.getInstance().setCurrentScreen(this, "MainScreen");
        // Also created lazily in showCompletionDialog if still null. Both places use the same key
        // with a default of false.
        completionShownPref = new BooleanPreference("MainMenu_ComplationMsgShown", false);

        setupAds();

        ((A3RoundedImageButton) findViewById(R.id.tf_mm_play_btn)).setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view) {
                        startGame();
                    }
                });

        ((A3RoundedImageButton) findViewById(R.id.tf_mm_settings_btn)).setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view) {
                        openSettings();
                    }
                });

        ((A3RoundedImageButton) findViewById(R.id.tf_mm_leaderbard_btn)).setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view) {
                        openLeaderboard();
                    }
                });

        ((A3RoundedImageButton) findViewById(R.id.tf_mm_rateus_btn)).setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view) {
                        openRateUs();
                    }
                });

        ((A3RoundedImageButton) findViewById(R.id.tf_mm_share_btn)).setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view) {
                        shareApp();
                    }
                });

        ((A3RoundedImageButton) findViewById(R.id.tf_mm_exit_btn)).setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view) {
                        showExitDialog();
                    }
                });

        ((A3RoundedImageButton) findViewById(R.id.tf_mm_music_btn)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // The log reads the sfx flag after toggleMusic, so a tap dropped by its one-second
                // check still logs the unchanged state.
                toggleMusic();

                if (AppContext.getCore().getAudioManager().isSfxEnabled()) {
                    AppContext.getApp().logEvent(AnalyticsEvent.MAIN_MENU_MUSIC_ON.getValue());
                } else {
                    AppContext.getApp().logEvent(AnalyticsEvent.MAIN_MENU_MUSIC_OFF.getValue());
                }
            }
        });

        Typeface font = FontManager.getInstance().getNormalTypeface(this);
        ((TextView) findViewById(R.id.tf_mm_main_title)).setTypeface(font);
        ((TextView) findViewById(R.id.tf_loading_sec_title)).setTypeface(font);

        RelativeLayout promoLayout = findViewById(R.id.tf_mm_app_promo);
        // Shows the promotions inside tf_mm_app_promo, coloured by app_promo_list; onDestroy hides
        // them again.
        AppContext.getCore().getPromotionManager().show(this, appPromoListener, promoLayout, R.color.app_promo_list);

        final A3RoundedButton appVersioLbl = (A3RoundedButton) findViewById(R.id.app_mm_build_name);
        // Prefixes the app version string with v; for example, a version of 1.2 shows as v1.2.
        appVersioLbl.setText(String.format(Locale.ENGLISH, "v%s", AppContext.getApp().getVersion()));

        SoundManager.getInstance().playBackgroundMusic();
        // Sets the starting icon from the stored sfx flag before any toggle.
        updateMusicButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppContext.getCore().getPromotionManager().hide();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the game screen, so completion shows as
        // soon as every level is completed; after that the saved flag stops it.
        showCompletionDialog(false);
    }

    @Override
    protected void unregisterLanguageListener() {
        super.unregisterLanguageListener();
        // The SFX subscription is removed whenever the base language listener is unregistered, and
        // added again in registerLanguageListener.
        AppCore.eventBus.unsubscribe(AudioManager.AudioEventType.SFX_CHANGED, sfxChangedListener);
    }

    @Override
    protected void registerLanguageListener() {
        super.registerLanguageListener();
        AppCore.eventBus.subscribe(AudioManager.AudioEventType.SFX_CHANGED, sfxChangedListener);
    }
}
