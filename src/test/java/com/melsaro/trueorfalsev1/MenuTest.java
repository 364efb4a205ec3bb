/*
 * Checks main-menu features end to end: settings toggles and the music button with their pictures,
 * the rate dialog with its star handling, right-to-left mirroring and usage-day timing, the
 * promoted-apps carousel, and sharing. The restart helper re-runs the app core's initialisation so
 * that saved settings are reloaded without a new process. Menu buttons ignore a second click
 * within a second, so some tests wait 1000 ms before tapping a button again. Intents sent outside
 * the app are read from phone.sentOutside.
 */
package com.melsaro.trueorfalsev1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.app3arabilib.core.AppContext;
import com.melsaro.screens.GameSettingsActivity;
import com.melsaro.screens.MainMenuActivity;
import com.melsaro.screens.RateUsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import app.rateus.RateUsManager;

@RunWith(AppRunner.class)
public class MenuTest {

    /**
     * Returns the resource id a drawable was inflated from. The flag picks the background, which
     * the settings toggles use, or the image drawable, which the music button uses.
     */
    private static int picture(ImageButton button, boolean background) {
        return shadowOf(background ? button.getBackground() : button.getDrawable()).getCreatedFromResId();
    }

    /** What the app's start does again after a restart: the managers reload their settings. */
    private static void restart() {
        // Only the core is initialised again; the activities on screen stay as they are.
        AppContext.getCore().initApp(AppContext.getApp());
    }

    @Test
    public void settingsTogglesChangeTheirStateAndPictureAndHoldAfterARestart() {
        Phone phone = Phone.toMainMenu();
        phone.tap("tf_mm_settings_btn");
        assertTrue(phone.front() instanceof GameSettingsActivity);
        phone.tap("tf_settings_sfx_btn");
        phone.tap("tf_settings_notifications_btn");
        assertFalse(AppContext.getCore().getAudioManager().isSfxEnabled());
        assertFalse(AppContext.getCore().getNotificationManager().isEnabled());
        // The toggle shows its state through its background, hence the true flag.
        assertEquals(R.drawable.tf_settings_toggle_btn_off, picture((ImageButton) phone.find("tf_settings_sfx_btn"), true));
        phone.tap("tf_settings_back_btn");
        assertTrue(phone.front() instanceof MainMenuActivity);

        restart();
        // The settings button was tapped less than a second earlier, and menu buttons ignore
        // clicks that close together.
        phone.waitMillis(1000);
        phone.tap("tf_mm_settings_btn");
        assertEquals(R.drawable.tf_settings_toggle_btn_off, picture((ImageButton) phone.find("tf_settings_sfx_btn"), true));
        assertEquals(R.drawable.tf_settings_toggle_btn_off, picture((ImageButton) phone.find("tf_settings_notifications_btn"), true));
        phone.tap("tf_settings_notifications_btn");
        assertEquals(R.drawable.tf_settings_toggle_btn_on, picture((ImageButton) phone.find("tf_settings_notifications_btn"), true));
    }

    @Test
    public void theMusicButtonTurnsMusicAndSoundsOffAndOnAndHoldsAfterARestart() {
        Phone phone = Phone.toMainMenu();
        ImageButton music = (ImageButton) phone.find("tf_mm_music_btn");
        // The music button shows its state through its image drawable, hence the false flag.
        assertEquals(R.drawable.tf_mm_music_on, picture(music, false));
        phone.tap("tf_mm_music_btn");
        assertFalse(AppContext.getCore().getAudioManager().isSfxEnabled());
        assertFalse(AppContext.getCore().getAudioManager().isSoundEnabled());
        assertEquals(R.drawable.tf_mm_music_off, picture(music, false));

        restart();
        // Straight after restart, before any tap, the saved off state is already loaded.
        assertFalse(AppContext.getCore().getAudioManager().isSfxEnabled());
        phone.waitMillis(1000);
        phone.tap("tf_mm_music_btn");
        assertTrue(AppContext.getCore().getAudioManager().isSfxEnabled());
        assertEquals(R.drawable.tf_mm_music_on, picture(music, false));
    }

    @Test
    public void rateWorksOnceAStarIsChosenAndALowRatingIsRecorded() {
        Phone phone = Phone.toMainMenu();
        phone.tap("tf_mm_rateus_btn");
        // Without a chosen star, OK leaves the dialog open.
        phone.tap("a3_yesno_dialog_ok");
        assertTrue(phone.topDialog() != null);
        // the dialog's buttons take one click in half a second
        phone.waitMillis(500);

        // A two-star rating counts as bad: it is recorded and nothing is sent to the store.
        phone.tap("a3_rateus_star2");
        phone.tap("a3_yesno_dialog_ok");
        assertNull(phone.topDialog());
        RateUsManager rating = AppContext.getCore().getRateUsManager();
        assertTrue(rating.isAppRated());
        assertEquals(1, rating.getBadRatings());
        assertTrue(phone.sentOutside.isEmpty());
    }

    @Test
    @Config(qualifiers = "ar")
    public void rightToLeftStarsAreMirroredAndAHighRatingOpensTheStorePage() {
        Phone phone = Phone.toMainMenu();
        phone.tap("tf_mm_rateus_btn");
        // the first star from the left is the fifth in right-to-left
        phone.tap("a3_rateus_star1");
        phone.tap("a3_yesno_dialog_ok");
        RateUsManager rating = AppContext.getCore().getRateUsManager();
        assertTrue(rating.isAppRated());
        assertEquals(0, rating.getBadRatings());
        // A top rating sends the store page out of the app and records no bad rating.
        assertEquals("https://play.google.com/store/apps/details?id=com.melsaro.trueorfalsev1", phone.sentOutside.get(0).getDataString());

        // shown again after a star is chosen, the dialog keeps that star's rating
        RateUsDialog again = new RateUsDialog(phone.front(), true);
        again.showCentered();
        phone.tap("a3_rateus_star1");
        again.showCentered();
        phone.tap("a3_yesno_dialog_ok");
        assertEquals(0, rating.getBadRatings());
        assertEquals(2, phone.sentOutside.size());
    }

    @Test
    public void afterALevelTheRatePromptShowsOnceUsageDaysHavePassedSinceTheLast() {
        Phone phone = Phone.toMainMenu();
        phone.tap("tf_mm_play_btn");
        phone.tap("tf_true_btn");
        assertTrue(phone.find("a3_rateus_star1") != null);
        phone.tap("a3_yesno_dialog_no");
        phone.tap("tf_end_next_btn");
        phone.waitMillis(2000);
        phone.tap("tf_false_btn");
        // The prompt shown after the first level is not shown again after the second.
        assertNull(phone.find("a3_rateus_star1"));

        // the prompt was last shown 4 days ("Usage") ago
        long today = AppContext.getCore().getTimeManager().getCurrentTime();
        // Three days back is one short, so even after a reload the prompt stays off; four days
        // back is enough.
        AppContext.getCore().getPrefsManager().putLong("A3RateUsManager_LAST_USAGE", today - 3);
        restart();
        assertFalse(AppContext.getCore().getRateUsManager().shouldShowRateUs());
        AppContext.getCore().getPrefsManager().putLong("A3RateUsManager_LAST_USAGE", today - 4);
        restart();
        // The restart leaves the end screen in front, so the next level can follow and its answer
        // can bring the prompt back.
        phone.tap("tf_end_next_btn");
        phone.waitMillis(1000);
        phone.tap("tf_true_btn");
        assertTrue(phone.find("a3_rateus_star1") != null);
    }

    @Test
    public void theCarouselMovesThroughThePromotedAppsAndASecondTapOpensOne() {
        Phone phone = Phone.toMainMenu();
        TextView name = (TextView) phone.find("a3_app_promo_icon_list_app_name");
        assertEquals("الفارق العجيب", name.getText().toString());
        phone.tap("a3_app_promo_icon_list_next_btn");
        assertEquals("المعرفة الاسلامية", name.getText().toString());
        phone.tap("a3_app_promo_icon_list_next_btn");
        // A second next makes no change, so the carousel stops at its last app instead of wrapping
        // around.
        assertEquals("المعرفة الاسلامية", name.getText().toString());
        phone.tap("a3_app_promo_icon_list_prev_btn");
        phone.tap("a3_app_promo_icon_list_prev_btn");
        assertEquals("مهنة الأحلام", name.getText().toString());

        RecyclerView carousel = (RecyclerView) phone.find("a3_app_promo_icon_list_carousel");
        // The first tap on a carousel item only selects it and shows its name; the second tap on
        // the same item opens its store page.
        carousel.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.a3_app_promo_list_icon_item_btn).performClick();
        phone.settle();
        assertEquals("الفارق العجيب", name.getText().toString());
        assertTrue(phone.sentOutside.isEmpty());
        carousel.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.a3_app_promo_list_icon_item_btn).performClick();
        phone.settle();
        assertEquals("https://play.google.com/store/apps/details?id=com.melsaro.finddiffv1", phone.sentOutside.get(0).getDataString());
    }

    @Test
    public void shareSendsTheStoreLinkAndButtonsWaitASecondBetweenClicks() {
        Phone phone = Phone.toMainMenu();
        phone.tap("tf_mm_share_btn");
        // The sent intent carries the ACTION_SEND intent under EXTRA_INTENT.
        Intent share = phone.sentOutside.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.melsaro.trueorfalsev1"));

        // This tap comes within a second of the share tap and is ignored, so the menu stays in
        // front.
        phone.tap("tf_mm_settings_btn");
        assertTrue(phone.front() instanceof MainMenuActivity);
        phone.waitMillis(1000);
        phone.tap("tf_mm_settings_btn");
        assertTrue(phone.front() instanceof GameSettingsActivity);
    }
}
