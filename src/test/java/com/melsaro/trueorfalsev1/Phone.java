/*
 * Drives the app under Robolectric the way a device would. Each activity the app starts is built
 * with an ActivityController and kept on a stack in start order. The screen below is paused and
 * stopped, then restarted and resumed when the top one finishes, and results are passed back by
 * request code. settle and waitMillis act as the clock: they run the main looper, push newly
 * started activities, pop finishing ones and print new toasts, and settle also waits for the app's
 * TaskExecutor pool to drain. All app code goes through run, which turns an exit from exitApp into
 * the ended flag, after which nothing more runs.
 */
package com.melsaro.trueorfalsev1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import com.melsaro.games.v2.entities.GameLevel;

import app.game.levels.StageManager;
import app.util.TaskExecutor;

/**
 * Plays the phone's part for the app under Robolectric: starts each activity the app starts (back
 * stack, results), runs the main looper and the app's background work, and reports what reaches
 * the user: screens, toasts, intents sent outside the app, notifications, the app's end.
 */
public class Phone {

    /** System.exit from the app ends the app, not the JVM. */
    static class AppEnded extends SecurityException {
    }

    /**
     * One activity on the stack: its controller, the request code it was started with (-1 when no
     * result is expected), and whether it has already been taken through stop, so pause and stop
     * are not sent to it twice.
     */
    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final int requestCode;
        boolean stopped;

        Entry(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Intents for components outside the app, in the order they were started; they are recorded
     * and printed, never run.
     */
    public final List<Intent> sentOutside = new ArrayList<>();
    /**
     * Set by run once app code ends the app; from then on run skips all code and the settle and
     * waitMillis loops stop.
     */
    public boolean ended;
    /** The start lets waits pass in real time too (for the app's timers); the tests only on the looper. */
    public boolean realTime;
    /**
     * The app's activities, bottom first; the last entry is the front screen.
     */
    private final List<Entry> stack = new ArrayList<>();
    private final PrintStream out;
    /**
     * Starts at the toast count seen at construction, so printToasts reports only toasts shown
     * after this Phone was made.
     */
    private int toastsSeen = ShadowToast.shownToastCount();

    public Phone(PrintStream out) {
        this.out = out;
        // Installs a JVM-wide security manager that allows every permission check and refuses an
        // exit only when a frame named exitApp is on the current call stack, however deep; the
        // AppEnded it throws is caught in run. Any other System.exit, such as the one in
        // PhoneHost.main, goes through.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkPermission(Permission permission, Object context) {
            }

            @Override
            public void checkExit(int status) {
                for (StackTraceElement e : new Throwable().getStackTrace()) {
                    if (e.getMethodName().equals("exitApp")) throw new AppEnded();
                }
            }
        });
    }

    /** Opens the app as its launcher icon does. */
    public Phone launch() {
        // getLaunchIntentForPackage resolves the app's launcher activity; start pushes it with no
        // request code and settles.
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the app and lets it pass the splash and the initializer. */
    public static Phone toMainMenu() {
        Phone phone = new Phone(System.out).launch();
        // 3500 ms of looper time is what the splash and initializer are given here; callers then
        // expect the main menu at the front.
        phone.waitMillis(3500);
        return phone;
    }

    /** Answers the level on the game screen, rightly or wrongly, closes the rate-us prompt if it shows, and goes on. */
    public void answer(boolean right) {
        // Reads from StageManager whether the current unfinished level's statement is true, then
        // taps the matching button, or the other one when a wrong answer is wanted: right=false on
        // a true level taps tf_false_btn.
        boolean isTrue = ((GameLevel) StageManager.getInstance().getFirstUnfinishedLevel()).isTrue();
        tap(isTrue == right ? "tf_true_btn" : "tf_false_btn");
        // The rate-us prompt is recognised by its first star view and closed with the dialog's no
        // button.
        if (find("a3_rateus_star1") != null) tap("a3_yesno_dialog_no");
        tap("tf_end_next_btn");
        // Gives the next level time to load before the next call.
        waitMillis(2500);
    }

    public Phone start(Intent intent) {
        // -1 because the first screen of a start expects no result.
        push(intent, -1);
        settle();
        return this;
    }

    public Activity front() {
        // null when the stack is empty, for example after the last activity finished.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
    }

    /** Runs the main looper and the app's background work until both are quiet. */
    public void settle() {
        // Stops after three rounds in a row with no work. A round counts as work when the looper
        // had pending messages, an activity was started or finished, or the background pool was
        // busy.
        int quiet = 0;
        while (quiet < 3 && !ended) {
            boolean worked = run(() -> shadowOf(Looper.getMainLooper()).idle());
            // The non-short-circuit | makes all three checks run every round, so starts and
            // finishes are handled even when the looper already reported work.
            worked |= handleStarted() | handleFinishing() | backgroundBusy();
            printToasts();
            quiet = worked ? 0 : quiet + 1;
            // The short sleep lets background threads post their results before the next round.
            sleep(2);
        }
    }

    /**
     * Reads TaskExecutor's private executor field by reflection. The pool counts as busy while any
     * thread runs a task or tasks wait in its queue; a missing field surfaces as
     * IllegalStateException.
     */
    private static boolean backgroundBusy() {
        try {
            java.lang.reflect.Field field = TaskExecutor.class.getDeclaredField("executor");
            field.setAccessible(true);
            ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(TaskExecutor.getInstance());
            return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets time pass on the main looper and for the app's background work. */
    public void waitMillis(long millis) {
        // Advances the looper clock in 10 ms steps, so 3500 ms is 350 steps, handling started and
        // finished activities and toasts after each step and stopping early once the app ends.
        // Background work is not awaited per step; the closing settle waits for it.
        for (long passed = 0; passed < millis && !ended; passed += 10) {
            run(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)));
            handleStarted();
            handleFinishing();
            printToasts();
            // With realTime the wall clock moves too, so timers that read real time keep pace with
            // the looper.
            if (realTime) sleep(10);
        }
        settle();
    }

    public Dialog topDialog() {
        // The last showing dialog in ShadowDialog's shown order counts as the top; null when none
        // is showing.
        Dialog top = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) top = d;
        }
        return top;
    }

    public View find(String idName) {
        // getIdentifier gives 0 for an unknown name. The top dialog is searched first, then the
        // front activity; the result is null when neither has the view.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        Dialog dialog = topDialog();
        View view = dialog == null ? null : dialog.findViewById(id);
        if (view == null && front() != null) view = front().findViewById(id);
        return view;
    }

    public boolean tap(String idName) {
        View view = find(idName);
        if (view == null) {
            // A missing view is printed and reported as false, not thrown, so a command script can
            // go on.
            out.println("! no view " + idName);
            return false;
        }
        run(view::performClick);
        settle();
        return true;
    }

    public void back() {
        // Back goes to the top dialog as a key down and up pair when one shows, otherwise to the
        // front activity's onBackPressed; with neither, only settle runs.
        Dialog dialog = topDialog();
        if (dialog != null) {
            run(() -> {
                dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            });
        } else if (front() != null) {
            run(() -> front().onBackPressed());
        }
        settle();
    }

    /** The app goes to the background, as with the home button. */
    public void home() {
        // Needs a non-empty stack. Marking the top stopped makes push and remove skip pause and
        // stop for it later.
        Entry top = stack.get(stack.size() - 1);
        top.controller.pause().stop();
        top.stopped = true;
        settle();
    }

    /** The app comes back to the front. */
    public void open() {
        Entry top = stack.get(stack.size() - 1);
        // Mirrors home: restart then resume, clearing the stopped mark.
        top.controller.restart().resume();
        top.stopped = false;
        settle();
    }

    /** The next scheduled alarm goes off now. */
    public boolean alarm() {
        // Fires the earliest scheduled alarm; returns false with a printed note when none is
        // scheduled.
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        if (next == null) {
            out.println("! no alarm");
            return false;
        }
        alarms.fireAlarm(next);
        settle();
        return true;
    }

    public List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    public void tapNotification(int index) throws Exception {
        // Index counts in getAllNotifications order; an activity started by the content
        // PendingIntent is picked up by settle.
        notifications().get(index).contentIntent.send();
        settle();
    }

    public String screen() {
        // One line naming the front activity's class, then every shown non-empty TextView text of
        // its window, then the same for each showing dialog, each text indented by two spaces.
        StringBuilder s = new StringBuilder();
        if (front() != null) {
            s.append("activity ").append(front().getClass().getSimpleName()).append('\n');
            texts(front().getWindow().getDecorView(), s);
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.isShowing()) continue;
            s.append("dialog\n");
            texts(d.getWindow().getDecorView(), s);
        }
        return s.toString();
    }

    private static void texts(View view, StringBuilder s) {
        // A view that is not shown hides its whole subtree; the walk is depth first in child
        // order.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            s.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), s);
        }
    }

    /** A PNG of the front window, with its open dialogs on top. */
    public void shot(String file) throws IOException {
        // Needs a front activity whose decor view is laid out; the bitmap takes the decor's width
        // and height.
        View decor = front().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.isShowing()) continue;
            View v = d.getWindow().getDecorView();
            // a wrap-content window is only as tall as its content
            boolean wrap = d.getWindow().getAttributes().height == ViewGroup.LayoutParams.WRAP_CONTENT;
            // Each dialog is measured to the decor's full width; its height is exact unless its
            // window wraps content, in which case the decor height is only an upper bound.
            v.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(decor.getHeight(), wrap ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            int gravity = d.getWindow().getAttributes().gravity & Gravity.VERTICAL_GRAVITY_MASK;
            // Top gravity places the dialog at 0, bottom at decor height minus dialog height,
            // anything else centres it: a 400 px dialog on a 1920 px decor gets 1520 at the bottom
            // and 760 centred.
            int top = gravity == Gravity.TOP ? 0 : gravity == Gravity.BOTTOM ? decor.getHeight() - v.getHeight() : (decor.getHeight() - v.getHeight()) / 2;
            canvas.save();
            canvas.translate(0, top);
            v.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream f = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
    }

    /** One command of the start: tap ID, back, wait MS, screen, shot FILE, start CLASS, home, open, alarm, notifications, tapnotification N. */
    public void command(String line) throws Exception {
        // Splits into the command word and the rest of the line, so a file or class name keeps
        // inner spaces. The caller trims, so an empty line gives an empty word, which is ignored;
        // a command that needs an argument but has none throws ArrayIndexOutOfBoundsException.
        String[] w = line.split("\\s+", 2);
        switch (w[0]) {
            case "tap": tap(w[1]); break;
            case "back": back(); break;
            case "wait": waitMillis(Long.parseLong(w[1])); break;
            case "screen": out.print(screen()); break;
            case "shot": shot(w[1]); out.println("> saved " + w[1]); break;
            // The named class is pushed on top of the stack like a screen the app started.
            case "start": start(new Intent().setClassName(app, w[1]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)); break;
            case "home": home(); break;
            case "open": open(); break;
            case "alarm": alarm(); break;
            case "notifications":
                for (Notification n : notifications()) {
                    // Missing title or text extras print as null.
                    out.println("> notification " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
                }
                break;
            case "tapnotification": tapNotification(Integer.parseInt(w[1])); break;
            case "": break;
            default: out.println("! unknown command " + w[0]);
        }
    }

    /**
     * Drains the shadow application's queue of started activities and returns whether there were
     * any. App activities are pushed with their request code; anything else is recorded and
     * printed, and when a result was asked for (request code 0 or more) the front activity at once
     * gets RESULT_CANCELED with no data.
     */
    private boolean handleStarted() {
        boolean any = false;
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
            any = true;
            Intent intent = next.intent;
            if (isAppActivity(intent.getComponent())) {
                push(intent, next.requestCode);
            } else {
                sentOutside.add(intent);
                out.println("> intent " + describe(intent));
                // the other app's screen is not run: the user comes straight back from it
                if (next.requestCode >= 0 && front() != null) {
                    Activity requester = front();
                    int requestCode = next.requestCode;
                    run(() -> shadowOf(requester).callOnActivityResult(requestCode, Activity.RESULT_CANCELED, null));
                }
            }
        }
        return any;
    }

    private boolean isAppActivity(ComponentName component) {
        // Only components in the app's own package that the package manager knows as activities
        // count; an implicit intent has no component and so counts as going outside.
        if (component == null || !component.getPackageName().equals(app.getPackageName())) return false;
        try {
            app.getPackageManager().getActivityInfo(component, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private void push(Intent intent, int requestCode) {
        // CLEAR_TASK empties the stack first, destroying each entry without resuming the ones
        // below.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) remove(stack.size() - 1, false);
        }
        Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // The screen below is paused before the new one is created and stopped only after it is
        // set up, the order Android uses when one activity starts another; an already stopped
        // screen gets neither call.
        if (below != null && !below.stopped) run(() -> below.controller.pause());
        try {
            // An unknown class name becomes IllegalStateException.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Entry entry = new Entry(Robolectric.buildActivity(cls, intent), requestCode);
            stack.add(entry);
            // Printed before setup so the log shows the screen before anything its startup prints.
            out.println("> activity " + cls.getSimpleName());
            // setup takes the new activity through create, start and resume until visible.
            run(() -> entry.controller.setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (below != null && !below.stopped) {
            run(() -> below.controller.stop());
            below.stopped = true;
        }
    }

    private boolean handleFinishing() {
        // Searches from the top and removes only the first finishing activity per call; settle's
        // loop picks up any others in later rounds.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).activity().isFinishing()) {
                remove(i, true);
                if (stack.isEmpty() && !ended) out.println("> no activity left");
                return true;
            }
        }
        return false;
    }

    private void remove(int index, boolean resumeBelow) {
        // Only the front entry hands its result down and resumes the one below; entries removed by
        // CLEAR_TASK pass resumeBelow false.
        boolean front = index == stack.size() - 1;
        Entry entry = stack.remove(index);
        Activity activity = entry.activity();
        if (!entry.stopped) run(() -> entry.controller.pause());
        if (front && resumeBelow && !stack.isEmpty()) {
            Entry below = stack.get(stack.size() - 1);
            Activity requester = below.activity();
            if (entry.requestCode >= 0) {
                ShadowActivity finished = shadowOf(activity);
                // The requester gets the finished activity's result code and intent before it
                // resumes, and the finished one is stopped and destroyed only after that, matching
                // Android's order for a returning screen.
                run(() -> shadowOf(requester).callOnActivityResult(entry.requestCode, finished.getResultCode(), finished.getResultIntent()));
            }
            run(() -> below.controller.restart().resume());
            below.stopped = false;
            out.println("> activity " + requester.getClass().getSimpleName());
        }
        if (!entry.stopped) run(() -> entry.controller.stop());
        run(() -> entry.controller.destroy());
    }

    private static String describe(Intent intent) {
        // A chooser is described by the intent it wraps, prefixed with chooser.
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            return "chooser " + describe(intent.getParcelableExtra(Intent.EXTRA_INTENT));
        }
        // Action (null prints as null), then the data URI, then each extra as key=value.
        StringBuilder s = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null) s.append(' ').append(intent.getData());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) s.append(' ').append(key).append('=').append(extras.get(key));
        }
        return s.toString();
    }

    private void printToasts() {
        // Prints one line for each toast shown since the last call.
        while (toastsSeen < ShadowToast.shownToastCount()) {
            toastsSeen++;
            out.println("> toast " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Runs app code; false when it ended the app. */
    private boolean run(Runnable code) {
        if (ended) return false;
        try {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            code.run();
            return busy;
        } catch (RuntimeException e) {
            if (!(e instanceof AppEnded) && !(e.getCause() instanceof AppEnded)) throw e;
            ended = true;
            out.println("> app ended");
            return false;
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of swallowing it.
            Thread.currentThread().interrupt();
        }
    }
}
