/*
 * Launches the app on a fresh Phone and checks three things: the start sequence, the stage data
 * the menu loads, and the exit flow with its confirmation dialog.
 */
package com.melsaro.trueorfalsev1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melsaro.app3arabilib.games.v2.game.A3GameLevelEntity;
import com.melsaro.games.v2.entities.GameLevel;
import com.melsaro.screens.ExitActivity;
import com.melsaro.screens.InitializerActivity;
import com.melsaro.screens.MainMenuActivity;
import com.melsaro.screens.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import app.game.levels.StageManager;

@RunWith(AppRunner.class)
public class StartTest {

    @Test
    public void startPassesSplashAndInitializerToTheMenuWithTheShippedStage() {
        Phone phone = new Phone(System.out).launch();
        assertTrue(phone.front() instanceof Splash);
        // Each 1600 ms wait moves past one start screen: splash, then initializer, then the menu.
        phone.waitMillis(1600);
        assertTrue(phone.front() instanceof InitializerActivity);
        phone.waitMillis(1600);
        assertTrue(phone.front() instanceof MainMenuActivity);
        assertTrue(phone.screen().contains("v1.0.138 (677)"));

        List<A3GameLevelEntity> levels = StageManager.getInstance().getLevels();
        // The shipped stage holds eight levels. Only the first is open, and the first unfinished
        // level is that same first one.
        assertEquals(8, levels.size());
        GameLevel first = (GameLevel) levels.get(0);
        assertFalse(first.isLocked());
        assertTrue(levels.get(1).isLocked());
        assertEquals("الشمس نجم", first.getQuestion());
        assertEquals("القمر تابع طبيعي يدور حول الأرض", ((GameLevel) levels.get(1)).getCorrectAnswer());
        assertEquals(first, StageManager.getInstance().getFirstUnfinishedLevel());

        String firebase = ShadowLog.getLogsForTag("Firebase").toString();
        assertTrue(firebase.contains("event init_success"));
        // Both the init event and a crash log line must appear under the Firebase tag.
        assertTrue(firebase.contains("crash log"));
    }

    @Test
    public void exitAsksFirstThenSaysGoodByeAndEndsTheApp() {
        Phone phone = Phone.toMainMenu();
        phone.tap("tf_mm_exit_btn");
        assertTrue(phone.screen().contains("هل تريد الخروج من اللعبة؟"));
        phone.tap("a3_yesno_dialog_no");
        assertNull(phone.topDialog());

        phone.waitMillis(1000);
        // The back key raises the same exit question as the exit button.
        phone.back();
        assertTrue(phone.screen().contains("هل تريد الخروج من اللعبة؟"));
        // Confirming closes the dialog and opens the goodbye screen, which ends the app once 1600
        // ms pass.
        phone.tap("a3_yesno_dialog_ok");
        assertNull(phone.topDialog());
        assertTrue(phone.front() instanceof ExitActivity);
        assertTrue(phone.screen().contains("إلى اللقاء"));
        phone.waitMillis(1600);
        assertTrue(phone.ended);
    }
}
