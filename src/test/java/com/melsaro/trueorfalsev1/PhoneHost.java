/*
 * Runs one Robolectric test from main through JUnitCore: it launches the app with realTime on and
 * feeds each trimmed line of standard input to Phone.command until input ends or the app ends.
 * Failures print their stack traces, and the process exits with 1, or with 0 on success.
 */
package com.melsaro.trueorfalsev1;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The start: runs the app on Robolectric, with Phone playing the device, and reads one command a
 * line from standard input (see Phone.command).
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneHost {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(PhoneHost.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Phone phone = new Phone(System.out);
        phone.realTime = true;
        phone.launch();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!phone.ended && (line = in.readLine()) != null) {
            phone.command(line.trim());
        }
    }
}
