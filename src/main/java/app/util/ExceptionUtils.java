/*
 * Turns an exception into text for logging. A null exception yields the "NULL_EXCEPTION" marker,
 * and getStackTraceText captures the full printed trace through a StringWriter.
 */
package app.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtils {
    public static String getMessage(Exception exception) {
        if (exception == null) {
            return "NULL_EXCEPTION";
        }

        return exception.getMessage();
    }

    public static String getStackTraceText(Exception exception) {
        if (exception == null) {
            return "NULL_EXCEPTION";
        }

        StringWriter errors = new StringWriter();
        exception.printStackTrace(new PrintWriter(errors));
        return errors.toString();
    }
}
