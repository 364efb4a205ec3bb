package com.melsaro.trueorfalsev1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melsaro.screens.LevelsTestingActivity;
import com.melsaro.screens.MainMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import app.game.quiz.GameLevelManager;

@RunWith(AppRunner.class)
public class LevelsTestingTest {

    @Test
    public void theTesterAnswersEveryLevelOfTheQuizEngineRightUntilAllAreCompleted() throws Exception {
        Phone phone = Phone.toMainMenu();
        GameLevelManager quiz = GameLevelManager.getInstance();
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
        assertEquals(1, quiz.getLevel(7).getEarnedPoints());
    }
}
