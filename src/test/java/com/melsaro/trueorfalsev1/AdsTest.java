/*
 * Drives the app through its screens to check how ads behave. The first test covers ad readiness
 * during start-up and banner placement, where one banner is shown at a time and can be paused.
 * Other tests cover the interstitial that the loading screen shows between levels and that
 * silences sound effects while it is up. The rest cover rewarded videos in the no-lives panel and
 * in the shop, each granting one life and one extra time. Each test reads the player's lives and
 * extra time from the PlayerLives singleton before and after the reward.
 */
package com.melsaro.trueorfalsev1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdView;
import com.melsaro.app3arabilib.core.AppContext;
import com.melsaro.screens.GameLoadingActivity;
import com.melsaro.screens.InitializerActivity;
import com.melsaro.screens.ShopActivity;
import com.melsaro.screens.TrueFalseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import ads.admob.AdmobAdsManager;
import app.game.quiz.PlayerLives;

@RunWith(AppRunner.class)
public class AdsTest {

    /**
     * The same singleton the game updates, so reading it after a reward shows the change.
     */
    private final PlayerLives player = PlayerLives.getInstance();

    /**
     * Tells whether the first child of a place is an AdView. An empty place gives false, because
     * getChildAt(0) is null. A view that is not a ViewGroup throws ClassCastException.
     */
    private static boolean hasBanner(View container) {
        return ((ViewGroup) container).getChildAt(0) instanceof AdView;
    }

    @Test
    public void adsLoadOnlyAfterTheMenuAsksForConsentAndBannersFillTheirPlaces() {
        Phone phone = new Phone(System.out).launch();
        // After 2000 ms the initializer is still in front and no interstitial or video is ready
        // yet.
        phone.waitMillis(2000);
        assertTrue(phone.front() instanceof InitializerActivity);
        assertFalse(AdmobAdsManager.getInstance().isInterstitialShowable());
        assertFalse(AdmobAdsManager.getInstance().isVideoShowable());

        // A further 1500 ms, 3500 in all, is enough for both kinds of ad to become showable.
        phone.waitMillis(1500);
        assertTrue(AdmobAdsManager.getInstance().isInterstitialShowable());
        assertTrue(AdmobAdsManager.getInstance().isVideoShowable());

        phone.tap("tf_mm_play_btn");
        ViewGroup gamePlace = phone.front().findViewById(R.id.tf_end_ad_view);
        assertTrue(hasBanner(gamePlace));
        // Loading again while a banner is shown leaves that banner visible.
        AdmobAdsManager.getInstance().loadBanner();
        assertEquals(View.VISIBLE, gamePlace.getChildAt(0).getVisibility());
        phone.tap("tf_true_btn");
        phone.tap("a3_yesno_dialog_no");
        // The end dialog's place uses the same id name, tf_end_ad_view, as the game screen's
        // place, so it is looked up from the front view tree after the dialog opens.
        ViewGroup dialogPlace = (ViewGroup) phone.find("tf_end_ad_view");
        assertTrue(hasBanner(dialogPlace));
        // one banner at a time: the game's is taken down
        assertEquals(0, gamePlace.getChildCount());
        // Pausing hides the current banner with GONE rather than removing it.
        AdmobAdsManager.getInstance().pauseBannerAd();
        assertEquals(View.GONE, dialogPlace.getChildAt(0).getVisibility());
    }

    @Test
    public void nextGoesThroughTheLoadingScreenWhoseInterstitialMutesTheMusic() {
        Phone phone = Phone.toMainMenu();
        phone.tap("tf_mm_play_btn");
        phone.tap("tf_true_btn");
        phone.tap("a3_yesno_dialog_no");
        phone.tap("tf_end_next_btn");
        assertTrue(phone.front() instanceof GameLoadingActivity);

        // The timings trace the loading screen: at 400 ms the interstitial is in front with sound
        // effects off, at 1400 ms sound effects are back on, and at 2000 ms the next level is
        // showing its question.
        phone.waitMillis(400);
        assertTrue(phone.front() instanceof AdActivity);
        assertFalse(AppContext.getCore().getAudioManager().isSfxEnabled());
        phone.waitMillis(1000);
        assertTrue(AppContext.getCore().getAudioManager().isSfxEnabled());
        phone.waitMillis(600);
        assertTrue(phone.front() instanceof TrueFalseActivity);
        assertTrue(phone.screen().contains("القمر كوكب يدور حول الأرض"));
    }

    @Test
    public void aVideoInTheNoLivesPanelGivesOneLifeAndOneExtraTime() {
        Phone phone = Phone.toMainMenu();
        // once the app is rated, the panel offers the video
        phone.tap("tf_mm_rateus_btn");
        phone.tap("a3_rateus_star5");
        phone.tap("a3_yesno_dialog_ok");
        phone.tap("tf_mm_play_btn");
        // Five wrong answers use up the lives, which the next line checks is zero, so the no-lives
        // panel opens.
        for (int i = 0; i < 5; i++) phone.answer(false);
        assertEquals(0, player.getLives());
        // The value is kept before the video so the reward can be checked as exactly +1.
        int extraTime = player.getExtraTime();
        assertTrue(phone.screen().contains("شاهد فيديو واحصل على حياة"));

        phone.tap("tf_no_lives_video_btn");
        // Waits 1500 ms for the video to finish and pay its reward.
        phone.waitMillis(1500);
        assertEquals(1, player.getLives());
        assertEquals(extraTime + 1, player.getExtraTime());
        assertTrue(phone.screen().contains("التالي"));
    }

    @Test
    public void aVideoInTheShopGivesOneLifeAndOneExtraTime() {
        Phone phone = Phone.toMainMenu();
        phone.tap("tf_mm_play_btn");
        phone.tap("tf_shop_btn");
        assertTrue(phone.front() instanceof ShopActivity);
        // The current lives and extra time are kept as a baseline, since the shop may be reached
        // with any count.
        int lives = player.getLives();
        int extraTime = player.getExtraTime();

        phone.tap("tf_store_video_btn");
        phone.waitMillis(1500);
        assertEquals(lives + 1, player.getLives());
        assertEquals(extraTime + 1, player.getExtraTime());
        assertEquals("حصلت على حياة ووقت إضافي", ShadowToast.getTextOfLatestToast());
        // After use, the shop hides its video offer.
        assertEquals(View.GONE, phone.find("tf_store_video_ad").getVisibility());
    }
}
