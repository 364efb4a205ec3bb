/*
 * Sends the app to the background and checks what it schedules and stops, and what returning
 * undoes. Alarms are read from Robolectric's shadow AlarmManager. The lives-full alarm is picked
 * out by the request code of its PendingIntent. The background-music player is read by reflection
 * from the private player map of the audio manager. Firing that alarm by hand posts a
 * notification, and tapping it opens the splash screen with the launch flag set.
 */
package com.melsaro.trueorfalsev1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.media.MediaPlayer;

import com.melsaro.app3arabilib.service.notifications.BaseNotificationManager;
import com.melsaro.core.SoundManager;
import com.melsaro.screens.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

import java.util.List;
import java.util.Map;

import app.audio.AudioManager;

import app.lives.LivesGenerator;

@RunWith(AppRunner.class)
public class NotificationTest {

    private static List<ShadowAlarmManager.ScheduledAlarm> alarms(Phone phone) {
        // Returns the alarms still scheduled; cancelled ones are not in the list.
        return shadowOf(phone.app.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    private static ShadowAlarmManager.ScheduledAlarm livesFull(Phone phone) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms(phone)) {
            // 2000 is the request code that marks the lives-full alarm; null when no alarm has it.
            if (shadowOf(alarm.operation).getRequestCode() == 2000) return alarm;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static MediaPlayer backgroundMusic() throws ReflectiveOperationException {
        // playersById is private in AudioManager, so it is made accessible and read from the
        // SoundManager instance. A missing entry for bg_music1 means no player is held.
        Field players = AudioManager.class.getDeclaredField("playersById");
        players.setAccessible(true);
        return ((Map<Integer, MediaPlayer>) players.get(SoundManager.getInstance())).get(R.raw.bg_music1);
    }

    /** The first level (a true statement) answered wrongly, then the app sent to the background. */
    private static Phone loseALifeAndGoHome() {
        Phone phone = Phone.toMainMenu();
        phone.tap("tf_mm_play_btn");
        phone.tap("tf_false_btn");
        phone.tap("a3_yesno_dialog_no");
        phone.home();
        return phone;
    }

    @Test
    public void inTheBackgroundRemindersAndLivesFullAreScheduledAndMusicStopsAndBackAllIsCancelled() throws Exception {
        Phone phone = loseALifeAndGoHome();

        // Going home schedules 16 alarms, and the lives-full one fires at the time LivesGenerator
        // gives for the last life.
        assertEquals(16, alarms(phone).size());
        assertEquals(LivesGenerator.getInstance().getLastTime(), livesFull(phone).getTriggerAtMs());
        // In the background the music player is released, not just paused.
        assertNull(backgroundMusic());

        phone.open();
        // Returning cancels every alarm and starts a new music player.
        assertEquals(0, alarms(phone).size());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(backgroundMusic()).getState());
    }

    @Test
    public void withNotificationsOffNothingIsScheduled() {
        Phone phone = Phone.toMainMenu();
        phone.tap("tf_mm_settings_btn");
        phone.tap("tf_settings_notifications_btn");
        phone.home();
        // With notifications turned off, going home schedules no alarm at all.
        assertEquals(0, alarms(phone).size());
    }

    @Test
    public void anAlarmPostsItsNotificationAndTappingItOpensTheSplash() throws Exception {
        Phone phone = loseALifeAndGoHome();
        // The alarm is fired by hand and settle lets its broadcast post the notification.
        shadowOf(phone.app.getSystemService(AlarmManager.class)).fireAlarm(livesFull(phone));
        phone.settle();

        Notification notification = phone.notifications().get(0);
        assertEquals("صح أم خطأ", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("اكتملت حياتك، عد والعب", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification goes to the lives channel and uses the app's custom layout.
        assertEquals("lives", notification.getChannelId());
        assertEquals(R.layout.notification_view, notification.contentView.getLayoutId());

        phone.tapNotification(0);
        assertTrue(phone.front() instanceof Splash);
        // The splash screen is started with the launch flag from BaseNotificationManager set to
        // true.
        assertTrue(phone.front().getIntent().getBooleanExtra(BaseNotificationManager.launchFlagKey, false));
    }
}
