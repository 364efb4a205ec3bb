/*
 * Checks Google game sign-in and the score leaderboard by driving the app through the Phone
 * harness, reading the intents it records as sent outside the app and the Firebase log tag. One
 * case has an account and expects a silent sign-in that submits the score. The other has none and
 * expects sign-in requests instead of leaderboards.
 */
package com.melsaro.trueorfalsev1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.content.Intent;

import com.google.android.gms.games.LeaderboardsClient;
import com.melsaro.app3arabilib.core.AppContext;
import com.melsaro.screens.MainMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

import app.game.quiz.PlayerLives;
import app.signin.GoogleSignInManager;

@RunWith(AppRunner.class)
public class SignInTest {

    /**
     * Fails when nothing was sent. Otherwise it asserts that the latest outgoing intent opens the
     * score_leaderboard scores, and returns it so the caller can read the submitted score.
     */
    private static Intent lastLeaderboard(Phone phone) {
        Intent intent = phone.sentOutside.get(phone.sentOutside.size() - 1);
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES", intent.getAction());
        assertEquals("score_leaderboard", intent.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
        return intent;
    }

    @Test
    public void theMenuSignsInSilentlySubmitsTheScoreAndTheGameSubmitsEachNewOne() {
        // Set before the menu opens, so the submit that follows the silent sign-in carries 30.
        PlayerLives.getInstance().setScore(30);
        Phone phone = Phone.toMainMenu();
        assertTrue(GoogleSignInManager.getInstance().isSignedIn());
        String firebase = ShadowLog.getLogsForTag("Firebase").toString();
        assertTrue(firebase.contains("event game_services_signin_success"));
        assertTrue(firebase.contains("event game_services_leaderboard_submit_score score=30"));

        phone.tap("tf_mm_leaderbard_btn");
        assertEquals(30, lastLeaderboard(phone).getLongExtra(LeaderboardsClient.EXTRA_SCORE, 0));

        phone.tap("tf_mm_play_btn");
        // One round answered true and closed through the dialog's no button takes the score from
        // 30 to 40, which the second leaderboard intent must carry.
        phone.tap("tf_true_btn");
        phone.tap("a3_yesno_dialog_no");
        phone.tap("tf_end_next_btn");
        phone.waitMillis(2500);
        phone.tap("tf_back_btn");
        phone.tap("tf_mm_leaderbard_btn");
        assertEquals(40, lastLeaderboard(phone).getLongExtra(LeaderboardsClient.EXTRA_SCORE, 0));

        // the screen goes away before the leaderboard's intent comes: nothing opens
        int sent = phone.sentOutside.size();
        GoogleSignInManager.getInstance().showLeaderboard("score_leaderboard");
        AppContext.getCore().setContext(null);
        // The wait lets the pending leaderboard result arrive after the context was cleared, and
        // the sent count must not grow.
        phone.waitMillis(100);
        assertEquals(sent, phone.sentOutside.size());
    }

    @Test
    public void withoutAnAccountSignInFailsQuietlyOnceAndTheLeaderboardAsksForSignIn() {
        Phone phone = new Phone(System.out);
        shadowOf(AccountManager.get(phone.app)).removeAllAccounts();
        // 3500 ms is past the two 1600 ms start screens that StartTest waits through, so the menu
        // is in front.
        phone.launch().waitMillis(3500);
        assertTrue(phone.front() instanceof MainMenuActivity);
        assertFalse(GoogleSignInManager.getInstance().isSignedIn());
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", phone.sentOutside.get(0).getAction());
        assertNull(phone.topDialog());
        assertTrue(ShadowLog.getLogsForTag("Firebase").toString().contains("event game_services_signin_fail"));

        // back from the settings, the menu does not try again
        phone.tap("tf_mm_settings_btn");
        phone.tap("tf_settings_back_btn");
        // Still one intent, so returning to the menu sent no second sign-in request.
        assertEquals(1, phone.sentOutside.size());

        phone.waitMillis(1000);
        phone.tap("tf_mm_leaderbard_btn");
        // While signed out, the leaderboard button sends a second sign-in request rather than a
        // leaderboard intent.
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", phone.sentOutside.get(1).getAction());
        assertNull(phone.topDialog());
    }
}
