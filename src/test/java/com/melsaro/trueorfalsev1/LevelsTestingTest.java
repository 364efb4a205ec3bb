/*
 * Runs the quiz engine's levels to check completion, reset and unlocking. The first test starts
 * the level tester and polls until its toast appears, then checks that every level is completed,
 * the last earning 1 point, and that the app is back on the main menu. The second subscribes to
 * the reset and complete events on the app's shared event bus. It answers the first level wrongly
 * through a QuizAnswerController and checks that only a reset is published, the level holds -1
 * points, and the next level is unlocked anyway.
 */
package com.melsaro.trueorfalsev1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melsaro.app3arabilib.core.AppCore;
import com.melsaro.screens.LevelsTestingActivity;
import com.melsaro.screens.MainMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.events.EventBus;
import app.game.manager.GameLevelManager.GameLevelEvent;
import app.game.quiz.GameLevelManager;
import app.game.quiz.QuizAnswerController;
import app.game.quiz.QuizLevel;

@RunWith(AppRunner.class)
public class LevelsTestingTest {

    @Test
    public void theTesterAnswersEveryLevelOfTheQuizEngineRightUntilAllAreCompleted() throws Exception {
        Phone phone = Phone.toMainMenu();
        GameLevelManager quiz = GameLevelManager.getInstance();
        // At the start only the first level is open; level 7 is still locked.
        assertFalse(quiz.getLevel(0).isLocked());
        assertTrue(quiz.getLevel(7).isLocked());

        phone.start(new Intent().setClassName(phone.app, LevelsTestingActivity.class.getName()));
        phone.tap("app_level_testing_start");
        // the tester moves on to the next level after 100 ms of the app's timer
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(20);
            phone.settle();
        }

        assertEquals("AllLevelsCompleted", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.front() instanceof MainMenuActivity);
        assertTrue(quiz.allLevelsCompleted());
        // A right answer earns 1 point, so the last level reports 1.
        assertEquals(1, quiz.getLevel(7).getEarnedPoints());
    }

    @Test
    public void aWrongAnswerResetsItsLevelAndStillOpensTheNext() {
        Phone phone = Phone.toMainMenu();
        GameLevelManager quiz = GameLevelManager.getInstance();
        List<EventBus.EventKey> heard = new CopyOnWriteArrayList<>();
        EventBus.EventSubscriber listener = (sender, key, event) -> heard.add(key);
        // Subscribing to both keys lets the assertion show that the wrong answer publishes the
        // reset event and not the complete event.
        AppCore.eventBus.subscribe(GameLevelEvent.LEVEL_RESET, listener);
        AppCore.eventBus.subscribe(GameLevelEvent.LEVEL_COMPLETE, listener);

        QuizLevel first = (QuizLevel) quiz.getLevel(0);
        QuizAnswerController answer = new QuizAnswerController(first);
        answer.begin();
        // The opposite of the statement's truth is always the wrong answer.
        answer.checkAnswer(!first.isTrue());
        phone.settle();

        assertEquals(List.of(GameLevelEvent.LEVEL_RESET), heard);
        assertEquals(-1, first.getEarnedPoints());
        assertFalse(quiz.getLevel(1).isLocked());
    }
}
