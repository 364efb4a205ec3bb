/*
 * Schedules the game's local notifications and one extra notification for when lives are full,
 * using a custom layout and opening Splash when tapped. The lives-full notification uses alarm id
 * 2000, which cancelAll and resetTimer clear. lastLivesTime keeps the same lives time from being
 * scheduled twice.
 */
package com.melsaro.core;

import android.content.Context;
import android.widget.RemoteViews;

import com.melsaro.app3arabilib.core.AppContext;
import com.melsaro.app3arabilib.service.notifications.BaseNotificationManager;
import com.melsaro.screens.Splash;
import com.melsaro.trueorfalsev1.R;

import app.lives.LivesGenerator;

public class LivesNotificationManager extends BaseNotificationManager {
    private static LivesNotificationManager instance = new LivesNotificationManager();
    /**
     * Starts at 0, so a lives time of 0 is skipped even on the first call.
     */
    private long lastLivesTime;

    private LivesNotificationManager() {

    }

    public static LivesNotificationManager getInstance() {
        return instance;
    }

    @Override
    protected String getChannelId() {
        // Falls back to the application context when the core has no current context.
        Context context = AppContext.getCore().getContext();
        if(context == null) {
            context = AppContext.getApp();
        }
        return context.getResources().getString(R.string.notification_channel_id);
    }

    @Override
    protected Class<?> getLaunchActivity() {
        return Splash.class;
    }

    @Override
    protected int getSmallIconId() {
        return R.drawable.ic_stat_onesignal_default;
    }

    @Override
    protected int getAccentColor() {
        return R.layout.notification_view;
    }

    @Override
    protected int getCustomLayoutId() {
        return R.layout.notification_view;
    }

    @Override
    protected String getTitle() {
        Context context = AppContext.getCore().getContext();
        if(context == null) {
            context = AppContext.getApp();
        }
        return context.getResources().getString(R.string.tf_notification_lives_full_title);
    }

    @Override
    protected boolean usesCustomLayout() {
        return true;
    }

    @Override
    public void cancelAll() {
        super.cancelAll();
        // Also cancels the lives-full alarm, which the base cancelAll may not cover.
        super.cancelAlarm(2000);
    }

    @Override
    public void scheduleAll() {
        // Nothing is scheduled while notifications are turned off in the settings.
        if(!isEnabled()) {
            return;
        }
        super.scheduleAll();
        showLivesFullNotification();
    }

    @Override
    protected void customizeViews(RemoteViews views, String title, String content, int days) {
        super.customizeViews(views, title, content, days);
        views.setTextViewText(R.id.notif_title, title);
        views.setTextViewText(R.id.notif_message, content);
    }

    public void resetTimer(){
        super.cancelAlarm(2000);
    }


    /**
     * getLastTime gives the time for the lives-full notification; a negative value means nothing
     * is scheduled.
     */
    public void showLivesFullNotification(){
        long livesTime = LivesGenerator.getInstance().getLastTime();
        if(livesTime < 0){
           return;
        }

        // Schedules each lives time only once, e.g. two calls with 5000 schedule once.
        if(livesTime == lastLivesTime){
            return;
        }

        lastLivesTime = livesTime;

        Context context = AppContext.getCore().getContext();
        if(context == null) {
            context = AppContext.getApp();
        }

        // The old alarm is cancelled first, so only one lives-full notification is pending under
        // id 2000.
        resetTimer();
        super.scheduleNotification(
                getLaunchActivity(),
                getTitle(),
                context.getResources().getString(R.string.tf_notification_lives_full_content),
                getSmallIconId(),
                livesTime,
                1,
                2000
        );
    }
}
