/*
 * Makes app start-up fail in two ways, both before launch, and checks the dialog shown for each. A
 * file placed where the game's data folder belongs makes copying fail; once the file is removed, a
 * retry reaches the main menu with no dialog left. An unreadable old save file makes preparation
 * fail, and choosing exit ends the app.
 */
package com.melsaro.trueorfalsev1;

import static org.junit.Assert.assertTrue;

import com.melsaro.screens.InitializerActivity;
import com.melsaro.screens.MainMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(AppRunner.class)
public class InitFailureTest {

    @Test
    public void aDatabaseThatCannotBeCopiedAsksToRetryAndRetrySucceedsOnceItCan() throws Exception {
        Phone phone = new Phone(System.out);
        // a file where the game's data folder belongs
        File blocker = new File(phone.app.getFilesDir().getParentFile(), "Melsaro");
        // Creating an empty file with that name keeps a folder from being made at that path.
        new FileOutputStream(blocker).close();

        phone.launch().waitMillis(3500);
        assertTrue(phone.front() instanceof InitializerActivity);
        assertTrue(phone.screen().contains("تعذر نسخ ملفات اللعبة"));

        // The blocker is removed before retrying, so the second copy attempt can succeed.
        assertTrue(blocker.delete());
        phone.tap("a3_yesno_dialog_ok");
        assertTrue(phone.front() instanceof MainMenuActivity);
        assertTrue(phone.topDialog() == null);
    }

    @Test
    public void anUnreadableOldSaveAsksAndExitEndsTheApp() throws Exception {
        Phone phone = new Phone(System.out);
        // Mode 0 is Context.MODE_PRIVATE. The save is written under the name the app reads its old
        // progress from.
        try (FileOutputStream save = phone.app.openFileOutput("prog.dat", 0)) {
            save.write("not a save".getBytes());
        }

        phone.launch().waitMillis(3500);
        assertTrue(phone.screen().contains("تعذر تجهيز اللعبة"));
        phone.tap("a3_yesno_dialog_no");
        // The no button of this dialog is the exit, and it ends the app.
        assertTrue(phone.ended);
    }
}
