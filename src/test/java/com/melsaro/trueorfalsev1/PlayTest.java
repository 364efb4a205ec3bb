/*
 * Plays the game through Phone from the main menu and checks scoring, level unlocking, lives, the
 * countdown with extra time, waiting for a lost life to come back, and the end after the last
 * level. Each test reaches the game screen through toGame, acts by taps and waits, then reads
 * state from the app's singletons (StageManager, PlayerLives, LivesGenerator) alongside what the
 * screen shows.
 */
package com.melsaro.trueorfalsev1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.melsaro.app3arabilib.games.v2.game.A3GameLevelEntity;
import com.melsaro.games.v2.entities.GameLevel;
import com.melsaro.screens.MainMenuActivity;
import com.melsaro.screens.TrueFalseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

import app.game.levels.LevelAnswerController;
import app.game.levels.StageManager;
import app.game.quiz.PlayerLives;
import app.lives.LivesGenerator;

// the lives clock (System.currentTimeMillis in app.lives) follows the test's clock
@RunWith(AppRunner.class)
@Config(instrumentedPackages = "app.lives")
public class PlayTest {

    /**
     * The shared lives, score and extra-time singleton, read after acting on the screen.
     */
    private final PlayerLives player = PlayerLives.getInstance();

    private static Phone toGame() {
        Phone phone = Phone.toMainMenu();
        phone.tap("tf_mm_play_btn");
        assertTrue(phone.front() instanceof TrueFalseActivity);
        return phone;
    }

    private static String text(Phone phone, String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    @Test
    public void aRightAnswerScoresAndUnlocksAndAWrongOneCostsALife() {
        Phone phone = toGame();
        List<A3GameLevelEntity> levels = StageManager.getInstance().getLevels();
        assertEquals("الشمس نجم", text(phone, "tf_question"));

        // The first statement is true, so true is the right answer: one point, the second level
        // unlocked and a score of 10.
        phone.tap("tf_true_btn");
        assertEquals(1, levels.get(0).getEarnedPoints());
        assertFalse(levels.get(1).isLocked());
        assertEquals(10, player.getScore());
        assertTrue(phone.screen().contains("إجابة صحيحة"));
        phone.tap("a3_yesno_dialog_no");
        phone.tap("tf_end_next_btn");
        phone.waitMillis(2000);

        assertEquals("2", text(phone, "tf_level_name"));
        // True is the wrong answer here: -1 points, the next level unlocked anyway, one life lost
        // and the score unchanged.
        phone.tap("tf_true_btn");
        assertEquals(-1, levels.get(1).getEarnedPoints());
        assertFalse(levels.get(2).isLocked());
        assertEquals(4, player.getLives());
        assertEquals(10, player.getScore());
        assertEquals(" x 4", text(phone, "tf_lives_count"));
        assertTrue(phone.screen().contains("القمر تابع طبيعي يدور حول الأرض"));
    }

    @Test
    public void extraTimeRefillsTheCountdownAndRunningOutCountsAsWrong() {
        Phone phone = toGame();
        // Ten seconds into the countdown, one use of the extra-time help leaves 4 on the counter.
        phone.waitMillis(10000);
        phone.tap("tf_help_extra_time");
        assertEquals(4, player.getExtraTime());
        assertEquals("4", text(phone, "tf_extra_time_txt"));

        // No result yet after 30 s in total because the countdown was refilled; 6 s later the
        // timeout is scored like a wrong answer, with -1 points and a life lost.
        phone.waitMillis(20000);
        assertNull(phone.topDialog());
        phone.waitMillis(6000);
        assertTrue(phone.screen().contains("إجابة خاطئة"));
        assertEquals(-1, StageManager.getInstance().getLevels().get(0).getEarnedPoints());
        assertEquals(4, player.getLives());
    }

    @Test
    public void aPausedCountdownWaitsForItsResumeEvenWithExtraTime() {
        Phone phone = toGame();
        LevelAnswerController game = ((TrueFalseActivity) phone.front()).getGame();
        // While paused, the countdown must not run out over 30 s even with 10 s added; after
        // resume it runs out within 26 s.
        game.pause();
        game.addExtraTime(10f);
        phone.waitMillis(30000);
        assertNull(phone.topDialog());

        game.resume();
        phone.waitMillis(26000);
        assertTrue(phone.screen().contains("إجابة خاطئة"));
    }

    @Test
    public void withoutLivesThePanelCountsDownUntilALifeComesBack() {
        Phone phone = toGame();
        // Five wrong answers take the lives to zero, which brings up the no-lives panel.
        for (int i = 0; i < 5; i++) phone.answer(false);
        assertEquals(0, player.getLives());
        assertTrue(phone.screen().contains("انتهت حياتك! انتظر حياة جديدة"));
        // the first lost life comes back 90 s after it was lost
        long remaining = LivesGenerator.getInstance().getRemainingMillis();
        assertTrue("remaining " + remaining, remaining > 0 && remaining <= 90000);
        // shown as m:ss, or as seconds under a minute, as of the last one-second refresh
        String[] shown = text(phone, "tf_no_lives_time").split(":");
        // "1:25" gives 60 * 1 + 25 = 85 s and "45" gives 45 s; the shown value may lag the
        // remaining time by one refresh, so 1 s of difference is allowed.
        long shownSeconds = shown.length == 2 ? 60 * Long.parseLong(shown[0]) + Long.parseLong(shown[1]) : Long.parseLong(shown[0]);
        assertTrue(Math.abs(shownSeconds - remaining / 1000) <= 1);

        // Waiting 1 s past the remaining time brings one life back; the panel's button then reads
        // as next and closes it.
        phone.waitMillis(remaining + 1000);
        assertEquals(1, player.getLives());
        assertEquals("التالي", text(phone, "tf_no_lives_shop_btn"));
        phone.tap("tf_no_lives_shop_btn");
        assertNull(phone.topDialog());
        assertEquals(" x 1", text(phone, "tf_lives_count"));
    }

    @Test
    public void afterTheLastLevelTheMenuShowsTheAllCompletedDialogInsteadOfTheGame() {
        Phone phone = toGame();
        // Eight right answers finish every level, after which the game returns to the menu showing
        // the completion dialog, which comes back when play is tapped again.
        for (int i = 0; i < 8; i++) phone.answer(true);
        assertTrue(phone.front() instanceof MainMenuActivity);
        assertTrue(StageManager.getInstance().areAllLevelsCompleted());
        assertTrue(phone.screen().contains("مبروك!"));

        phone.tap("a3_yesno_dialog_no");
        assertNull(phone.topDialog());
        phone.tap("tf_mm_play_btn");
        assertTrue(phone.front() instanceof MainMenuActivity);
        assertTrue(phone.screen().contains("مبروك!"));

        // opened straight, the game screen has no level to play and closes
        phone.start(new Intent().setClassName(phone.app, TrueFalseActivity.class.getName()));
        assertTrue(phone.front() instanceof MainMenuActivity);
    }
}
