/*
 * Formats log messages and sends them to standard output in debug mode and, if enabled, to the
 * app's log file. The static debug, warning and error helpers go through log, which writes the
 * file only when isLogFileEnabled. debugLog and errorLog go through logInternal, which checks
 * isInternalLogFileEnabled instead. Both take a tag from the calling stack frame, format the
 * message and call writeLogLine. reportMessage is separate: it wraps text in an exception and
 * passes it to the app's logException in debug mode.
 */
package app.util;

import com.melsaro.app3arabilib.core.AppContext;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Logger {

    private static Logger instance = new Logger();

    private Logger() {
    }

    public static void debug(Exception ex, String message, Object... args) {
        getInstance().log(LogLevel.DEBUG, null, ex, message, args);
    }

    public static void logException(Exception ex) {
        // Overload resolution picks error(String, Object...), so the exception is only formatted
        // into the text with %s and is not passed as the exception argument; no stack trace is
        // printed.
        error("Exception : %s", ex);
    }

    public static void error(Exception ex, String message, Object... args) {
        getInstance().log(LogLevel.ERROR, null, ex, message, args);
    }

    public static void error(String message, Object... args) {
        error(null, message, args);
    }

    private void reportIfEnabled(Exception ex) {

        // Without an app there is nowhere to send the report.
        if (AppContext.getApp() == null)
            return;

        if (AppContext.getCore().isDebug()) {
            sendReport(ex);
        }
    }

    private String callerLocation() {
        StackTraceElement[] stackElements = Thread.currentThread().getStackTrace();

        if (stackElements == null) {
            return "";
        }

        boolean callerOfCallerTurn = false;

        // Frames before the first Logger frame, such as the getStackTrace call itself, are
        // skipped; the first non-Logger frame after it is the caller.
        for (StackTraceElement stackElement : stackElements) {
            if (stackElement.getClassName().equals(Logger.class.getName())) {
                callerOfCallerTurn = true;
            } else if (callerOfCallerTurn) {
                return stackElement.toString();
            }
        }

        return "";
    }

    public static Logger getInstance() {
        return instance;
    }

    public static void reportMessage(String message) {

        Exception exception = new Exception(message);

        getInstance().reportIfEnabled(exception);
    }

    private void sendReport(Exception ex) {
        AppContext.getApp().logException(ex);
    }

    private void writeLogLine(String logLevel, String tag, Exception ex, String message) {
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH).format(new Date());

        String result;
        if (ex != null) {
            // When an exception is given, its message replaces the formatted message in the file
            // line.
            result = String.format("Time = %s , Level = %s , Tag = %s , Message = %s \n", timeStamp, logLevel, tag, ex.getMessage());
        } else {
            result = String.format("Time = %s , Level = %s , Tag = %s , Message = %s \n", timeStamp, logLevel, tag, message);
        }

        AppContext.getApp().logMessage(result);
    }

    public static void debugLog(Exception ex, String message, Object... args) {
        getInstance().logInternal(LogLevel.DEBUG, null, ex, message, args);
    }

    public static void debugLog(String message, Object... args) {
        debugLog(null, message, args);
    }

    public static void errorLog(Exception ex, String message, Object... args) {
        getInstance().logInternal(LogLevel.ERROR, null, ex, message, args);
    }

    public static void errorLog(String message, Object... args) {
        errorLog(null, message, args);
    }

    private void logInternal(LogLevel logLevel, String tag, Exception ex, String message, Object... args) {

        if (tag == null) {
            tag = callerLocation();
        }

        String finalMessage = message;

        // Formatting happens only when there are arguments, so a message such as "50%" with no
        // args is kept as it is.
        if (args != null && args.length > 0) {
            finalMessage = String.format(message, args);
        }

        if (AppContext.getCore().isDebug()) {
            System.out.println(String.format("[%s][%s] %s", logLevel.name(), tag, finalMessage));
            if (ex != null) {
                ex.printStackTrace();
            }
        }

        // Checks for the app first, since writeLogLine calls into it.
        if (AppContext.getApp() != null && AppContext.getCore().isInternalLogFileEnabled()) {
            writeLogLine(logLevel.name(), tag, ex, finalMessage);
        }
    }

    public static void warning(Exception ex, String message, Object... args) {
        getInstance().log(LogLevel.WARNING, null, ex, message, args);
    }

    public static void warning(String message, Object... args) {
        warning(null, message, args);
    }

    public static void debug(String message, Object... args) {
        debug(null, message, args);
    }

    public void log(LogLevel logLevel, String tag, Exception ex, String message, Object... args) {

        if (tag == null) {
            tag = callerLocation();
        }

        String finalMessage = message;

        if (args != null && args.length > 0) {
            finalMessage = String.format(message, args);
        }

        if (AppContext.getCore().isDebug()) {
            System.out.println(String.format("[%s][%s] %s", logLevel.name(), tag, finalMessage));
            if (ex != null) {
                ex.printStackTrace();
            }
        }

        if (AppContext.getApp() != null && AppContext.getCore().isLogFileEnabled()) {
            writeLogLine(logLevel.name(), tag, ex, finalMessage);
        }
    }

    public static enum LogLevel {
        ERROR,
        WARNING,
        INFO,
        DEBUG;
    }
}
