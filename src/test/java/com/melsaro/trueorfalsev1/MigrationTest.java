/*
 * Writes a save file in the old version's format before launch and checks that starting the app
 * moves its progress into the stage manager's levels. A right answer keeps 1 point, a wrong one
 * -1, and open and locked states are kept. The first unfinished level is the open one with 0
 * points. The migration is then marked as applied in the app's shared preferences.
 */
package com.melsaro.trueorfalsev1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melsaro.app3arabilib.games.v2.game.A3GameLevelEntity;
import com.melsaro.core.DefaultStringCipher;
import com.melsaro.screens.MainMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.game.levels.StageManager;

@RunWith(AppRunner.class)
public class MigrationTest {

    @Test
    public void progressOfTheOldVersionMovesIntoTheProgressDatabase() throws Exception {
        // the old version's save: levels 0 and 1 answered (right, wrong), 2 open, 3 locked
        DefaultStringCipher.getInstance().encryptToFile("{\"Stages\":{\"0\":{\"locked\":false}},\"Levels\":{"
                + "\"0\":{\"locked\":false,\"earnedPoints\":1},\"1\":{\"locked\":false,\"earnedPoints\":-1},"
                + "\"2\":{\"locked\":false,\"earnedPoints\":0},\"3\":{\"locked\":true,\"earnedPoints\":0}}}", "prog.dat");

        Phone phone = Phone.toMainMenu();
        assertTrue(phone.front() instanceof MainMenuActivity);

        List<A3GameLevelEntity> levels = StageManager.getInstance().getLevels();
        assertEquals(1, levels.get(0).getEarnedPoints());
        assertEquals(-1, levels.get(1).getEarnedPoints());
        assertFalse(levels.get(2).isLocked());
        assertTrue(levels.get(3).isLocked());
        // Level 1 has -1 points yet counts as finished; level 2, open with 0 points, is the first
        // unfinished.
        assertEquals(levels.get(2), StageManager.getInstance().getFirstUnfinishedLevel());
        // The flag in the preferences marks migration 1 as done.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("com.melsaro.trueorfalsev1.A3Preferences", 0)
                .getBoolean("A3MigrateManager_PREFS_MIGRATE_1_APPLIED", false));
    }
}
