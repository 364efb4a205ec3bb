/*
 * Base Android application that counts started activities to tell when the whole app moves between
 * foreground and background, and passes those moments to the stats timer and the notification
 * manager. It registers itself for activity lifecycle callbacks in onCreate, along with the memory
 * monitor and preference setup, so counting starts before any activity runs. The store link,
 * share, restart and exit helpers reach the current screen through
 * AppContext.getCore().getContext(), so they need the core and its context to be set. The logging,
 * tracking and init-failure hooks are empty here, for subclasses to fill.
 */
package com.melsaro.app3arabilib.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import androidx.multidex.MultiDexApplication;

import com.melsaro.app3arabilib.views.activties.A3Activity;

import app.resources2.StringIds;
import app.memory.MemoryMonitor;
import app.prefs.PrefsManager;
import app.callback.BoolCallback;

import java.io.File;
import java.util.Map;

public abstract class A3Application extends MultiDexApplication
    implements Application.ActivityLifecycleCallbacks {

    /**
     * Number of activities started but not yet stopped; 0 means none is visible.
     */
    private int activityCount = 0;
    /**
     * Set from the last stopped activity; it is true while that activity is being recreated for a
     * configuration change such as rotation.
     */
    private boolean configChanging = false;



    /**
     * Activity that restartApp launches as the root of a fresh task.
     */
    protected abstract Class<?> getMainActivityClass();

    public boolean isInstalledFromStore() {
        A3Activity activity = (A3Activity) AppContext.getCore().getContext();
        return AppContext.getCore().getPromotionManager().openStore(
            activity.getPackageName()
        );
    }

    public void openDeveloperPage() {
        Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(
            String.format("https://play.google.com/store/apps/dev?id=%s", "YOUR_DEVELOPER_ID")
        ));
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The same market intent pinned to the Play Store package; the unpinned intent is the
        // fallback when that app cannot handle it or the launch throws.
        Intent intent = new Intent(goToMarket).setPackage("com.android.vending");

        if (intent.resolveActivity(getPackageManager()) != null) {
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                startActivity(goToMarket);
            }
        } else {
            startActivity(goToMarket);
        }
    }

    public void shareApp() {
        Activity activity = (A3Activity) AppContext.getCore().getContext();
        String shareBody = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text is the app id followed directly by the store link.
        String msg = AppContext.getCore().getAppId() + shareBody;
        intent.putExtra(Intent.EXTRA_SUBJECT, AppContext.getCore().getAppName());
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(StringIds.a3_share_dialog_title)));
    }

    public void showAlert(A3Activity pActivity, String pTitle, String pMessage, String pButton) {
        new AlertDialog.Builder(pActivity).setTitle(pTitle).setMessage(pMessage).setNeutralButton(pButton, null).show();
    }




    /**
     * Stops the usage timer, empties the cache directory and reschedules notifications before
     * relaunching the main activity. The clear-task flags drop the old back stack, and the current
     * activity is finished afterwards.
     */
    public void restartApp() {

        pauseManagers();
        clearCache(this);
        if (AppContext.getCore().getNotificationManager() != null)
            AppContext.getCore().getNotificationManager().reschedule();

        A3Activity activity = (A3Activity) AppContext.getCore().getContext();

        Intent intent = new Intent(activity, getMainActivityClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startWithTransition(intent, activity.getExitTransition());
        activity.finish();
    }

    public void exitApp() {
        Context ctx = AppContext.getCore().getContext();
        if (ctx instanceof Activity) {
            Activity activity = (Activity) ctx;
            // finishAndRemoveTask exists from API 21; older versions can only finish the activity.
            if (android.os.Build.VERSION.SDK_INT >= 21)
            {
                activity.finishAndRemoveTask();
            }
            else
            {
                activity.finish();
            }
        }
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public String getFilePath(String fileName) {
        return getFileStreamPath(fileName).getAbsolutePath();
    }

    public boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Deletes children depth first, because File.delete fails on a non-empty directory. The first
     * child that fails to delete stops the walk and returns false, leaving the rest in place.
     */
    public static boolean deleteRecursive(File file) {
        if (file != null && file.isDirectory())
            for (String child : file.list())
                if (!deleteRecursive(new File(file, child)))
                    return false;

        return file.delete();
    }

    /**
     * Removes the cache directory and everything in it; any exception is swallowed, so callers
     * never see a failure.
     */
    public static void clearCache(Context pContext) {
        try {
            File dir = pContext.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteRecursive(dir);
            }
        } catch (Exception e) {

        }
    }

    public void logEvent(String key) {
        trackEvent(key, null);
    }

    public String getVersion() {
        return "1.0";
    }

    public void showInitFailure(A3Activity pActivity, String pTitle, String pMsg, String pRetry, String pExit, BoolCallback pCallback) {

    }

    public void trackEvent(String pKey, Map<String, Object> pMap) {

    }

    public void logMessage(String pMessage) {

    }

    public void logException(Exception pEx) {

    }

    protected void pauseManagers() {
        if (AppContext.getCore().getStatsManager() != null)
            AppContext.getCore().getStatsManager().stopUsageTimer();
    }

    /**
     * Reached from onActivityStopped when the count drops to 0 outside a configuration change.
     * Each manager call is skipped when that manager is not registered.
     */
    protected void onAppBackground(Activity pActivity) {
        if (AppContext.getCore().getStatsManager() != null)
            AppContext.getCore().getStatsManager().stopUsageTimer();

        if (AppContext.getCore().getNotificationManager() != null)
            AppContext.getCore().getNotificationManager().reschedule();
    }

    /**
     * Counterpart of onAppBackground: it resumes the usage timer and cancels pending notifications
     * while the user is in the app.
     */
    protected void onAppForeground(Activity pActivity) {
        if (AppContext.getCore().getStatsManager() != null)
            AppContext.getCore().getStatsManager().startUsageTimer();


        if (AppContext.getCore().getNotificationManager() != null)
            AppContext.getCore().getNotificationManager().cancelAll();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Registering here, before any activity exists, lets every later start and stop be
        // counted.
        registerComponentCallbacks(MemoryMonitor.getInstance());
        registerActivityLifecycleCallbacks(this);
        PrefsManager.instance().initialize(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityStarted(Activity activity) {
        activityCount++;
        // The count reaches 1 when the first activity starts on a return from the background.
        // Example: in a rotation the old activity stopped with configChanging true and the count
        // went from 1 to 0, so the new activity bringing it back to 1 does not call
        // onAppForeground.
        if (activityCount == 1 && !configChanging) {
            onAppForeground(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {
        // Read before the decrement so the check below can tell a rotation from really leaving the
        // app; the flag is refreshed only here, on each stop.
        configChanging = activity.isChangingConfigurations();
        activityCount--;
        // The last visible activity stopped for real: pause the usage timer, reschedule
        // notifications and empty the cache.
        if (activityCount == 0 && !configChanging) {
            onAppBackground(activity);
            clearCache(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
}
