/*
 * Turns a configured list of messages into wake-up alarms that fire A3NotificationPublisher, which
 * then posts the prebuilt notifications. configure() fills items from the "notifications" entry of
 * the config map. scheduleAll() (also reached through reschedule()) first cancels earlier alarms,
 * then sets one alarm per item at the current time plus the item's offset, using request code
 * index + 1000. A persisted boolean preference gates scheduling: setEnabled writes it and reset
 * reloads it. Subclasses supply the channel id, small icon, launch activity and title, and may add
 * a custom layout.
 */
package com.melsaro.app3arabilib.service.notifications;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.melsaro.app3arabilib.core.AppContext;
import com.melsaro.app3arabilib.core.Component;

import app.resources2.StringIds;
import app.prefs.BooleanPreference;
import app.prefs.PrefsManager;
import app.util.CollectionUtils;
import app.util.MapUtils;
import app.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseNotificationManager extends Component {

    /**
     * Extra key, always set to true on every launch intent built by the notification factories
     * below.
     */
    public static String launchFlagKey = "LaunchFlag";

    /**
     * Stays null until configure sees a non-empty "notifications" list. An item's index fixes both
     * its notification number and its alarm request code.
     */
    protected List<NotificationItem> items;

    protected BooleanPreference preference;

    /**
     * createChannel runs inside this super constructor, before subclass fields are initialised, so
     * a subclass's getChannelId must not depend on its own instance fields.
     */
    protected BaseNotificationManager() {
        super();
        createChannel();
        preference = new BooleanPreference(NotificationSetting.NOTIFICATIONS_ENABLED.getKey(), true);
    }

    /**
     * Builds the same notification as createNotification, except that a nonzero getCustomLayoutId
     * adds RemoteViews of that layout. customizeViews fills these views before they become the
     * custom content view.
     */
    protected Notification createCustomNotification(Class<?> launchClass, String title, String message,
                                                    int smallIcon, long timeMillis, int id, int requestCode) {

        Context context = AppContext.getCore().getContext();

        Intent intent = new Intent(context, launchClass)
                .setAction("android.intent.action.MAIN")
                .addCategory("android.intent.category.LAUNCHER")
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        intent.putExtra(launchFlagKey, true);

        // The request code tells PendingIntents apart. FLAG_UPDATE_CURRENT overwrites the extras
        // of an existing PendingIntent that has the same code and intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context.getApplicationContext(), getChannelId());

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // setNumber receives the item index passed as id, not the request code that the publisher
        // later posts under.
        builder.setContentTitle(title)
            .setContentText(message)
            .setSmallIcon(smallIcon)
            .setSound(soundUri)
            .setAutoCancel(true)
            .setWhen(timeMillis)
            .setContentIntent(pendingIntent)
            .setDefaults(5)
            .setNumber(id);

        if(getCustomLayoutId() != 0) {

            Application app = AppContext.getApp();

            RemoteViews customView = new RemoteViews(app.getPackageName(), getCustomLayoutId());
            customizeViews(customView, title, message, smallIcon);
            builder.setCustomContentView(customView);
        }

        getAccentColor();

        return builder.build();
    }

    /**
     * Plain variant: a launcher-style intent that clears the task, the default notification sound,
     * auto-cancel on tap, and a "when" time equal to the alarm time.
     */
    protected Notification createNotification(Class<?> launchClass, String title, String message,
                                                int smallIcon, long timeMillis, int id, int requestCode) {

        Context context = AppContext.getCore().getContext();

        Intent intent = new Intent(context, launchClass)
                .setAction("android.intent.action.MAIN")
                .addCategory("android.intent.category.LAUNCHER")
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        intent.putExtra(launchFlagKey, true);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context.getApplicationContext(), getChannelId());

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        builder.setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(smallIcon)
                .setSound(soundUri)
                .setAutoCancel(true)
                .setWhen(timeMillis)
                .setContentIntent(pendingIntent)
                .setDefaults(5)
                .setNumber(id);

        return builder.build();
    }

    /**
     * Notification channels exist only on API 26 and later, so older devices skip this. Creating a
     * channel whose id already exists reuses that channel rather than making a second one.
     */
    protected void createChannel() {

        Context context = AppContext.getCore().getContext();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            CharSequence name = context.getString(StringIds.notification_channel_name);
            String description = context.getString(StringIds.notification_channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel channel = new NotificationChannel(getChannelId(), name, importance);
            channel.setDescription(description);

            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public boolean isEnabled() {
        return preference.getValue();
    }

    /**
     * Cancels request codes 1000 through 1000 + size - 1, the same codes scheduleAll assigns. For
     * example, three items give codes 1000, 1001 and 1002.
     */
    protected void cancelScheduled() {

        if(CollectionUtils.isEmpty(items))
            return;

        // scheduled alarms use request codes starting at 1000
        for(int i = 0; i < items.size(); i++)
            cancelAlarm(i + 1000);
    }

    /**
     * Clears pending alarms first, then removes every notification of this app that is already
     * showing.
     */
    public void cancelAll() {

        cancelScheduled();

        NotificationManager notificationManager = (NotificationManager)AppContext.getApp().getSystemService(Context.NOTIFICATION_SERVICE);

        if(notificationManager != null)
            notificationManager.cancelAll();
    }

    /**
     * Android matches PendingIntents by request code and intent target while ignoring extras. An
     * intent to the publisher with no extras therefore finds the alarm set in scheduleNotification
     * and cancels it.
     */
    protected void cancelAlarm(int requestCode) {

        Context context = AppContext.getCore().getContext();
        Intent notificationIntent = new Intent(context.getApplicationContext(), A3NotificationPublisher.class);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), requestCode, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        if(alarmManager != null)
            alarmManager.cancel(pendingIntent);
    }

    /**
     * Returns early when there are no items or when notifications are disabled. Offsets are
     * relative to now, so each call moves every alarm forward. An item with a one-day offset
     * scheduled at time T fires at T plus 86,400,000 ms.
     */
    protected void scheduleAll() {

        if(CollectionUtils.isEmpty(items) || !preference.getValue())
            return;

        cancelScheduled();

        long timeMillis = TimeUtils.currentMillis();

        for(int i = 0; i < items.size(); i++) {
            NotificationItem item = items.get(i);
            // Item i gets id i and request code i + 1000, so item 0 is scheduled under code 1000.
            scheduleNotification(getLaunchActivity(), getTitle(), item.getMessage(), getSmallIconId(), item.getTime() + timeMillis, i, i + 1000);
        }
    }

    public void reschedule() {
        scheduleAll();
    }

    /**
     * The notification is built now, not when the alarm fires, so title and message are fixed at
     * scheduling time. The alarm uses RTC_WAKEUP, which wakes the device at that wall-clock time.
     */
    protected void scheduleNotification(Class<?> launchClass, String title, String message,
                                        int smallIcon, long timeMillis, int id, int requestCode) {

        if(!preference.getValue())
            return;

        Context context = AppContext.getCore().getContext();

        // The custom path applies a layout only when getCustomLayoutId is also nonzero. Otherwise
        // it gives the same result as the plain path.
        Notification notification = !usesCustomLayout() ? createNotification(launchClass, title, message, smallIcon, timeMillis, id, requestCode)
                : createCustomNotification(launchClass, title, message, smallIcon, timeMillis, id, requestCode);
        Intent notificationIntent = new Intent(context.getApplicationContext(), A3NotificationPublisher.class);
        // The posted id is the request code, so each item keeps a single notification slot.
        notificationIntent.putExtra(A3NotificationPublisher.notificationIdExtra, requestCode);
        notificationIntent.putExtra(A3NotificationPublisher.notificationExtra, notification);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), requestCode, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        if(alarmManager != null)
            alarmManager.set(AlarmManager.RTC_WAKEUP, timeMillis, pendingIntent);
    }

    /**
     * Only stores the flag. It neither cancels nor schedules alarms.
     */
    public void setEnabled(boolean enabled) {

        preference.setValue(Boolean.valueOf(enabled));
        preference.commit();
    }

    /**
     * The list is cast without a check, and each map becomes one NotificationItem in order. A
     * missing key or an empty list leaves items as it was.
     */
    @Override
    protected void configure(Map<String, Object> configMap) {

        super.configure(configMap);

        if(MapUtils.isEmpty(configMap))
            return;

        if(configMap.containsKey("notifications")) {

            List<Map<String, Object>> itemList = (List<Map<String, Object>>) configMap.get("notifications");

            if(!CollectionUtils.isEmpty(itemList)) {
                items = new ArrayList<>();

                for(Map<String, Object> itemMap: itemList) {
                    NotificationItem notificationItem = new NotificationItem(itemMap);
                    items.add(notificationItem);
                }
            }
        }
    }

    /**
     * Reloads the flag from PrefsManager under the same key, defaulting to true, as the
     * constructor does.
     */
    @Override
    public void reset() {

        super.reset();

        preference.setValue(Boolean.valueOf(PrefsManager.instance().getBoolean(NotificationSetting.NOTIFICATIONS_ENABLED.getKey(), true)));
    }

    @Override
    public String getName() {
        return "A3NotificationManager";
    }

    /**
     * The key matches getName and prefixes the stored setting key.
     */
    @Override
    public String getKey() {
        return "A3NotificationManager";
    }

    protected abstract String getChannelId();

    protected abstract int getSmallIconId();

    protected int getAccentColor() {
        return 0;
    }

    protected int getCustomLayoutId() {
        return 0;
    }

    protected abstract Class<?> getLaunchActivity();

    protected abstract String getTitle();

    protected void customizeViews(RemoteViews customView, String title, String message, int smallIcon) {
    }

    protected boolean usesCustomLayout() {
        return false;
    }

    /**
     * The key string is shared by the BooleanPreference created in the constructor and by the
     * lookup in reset.
     */
    public enum NotificationSetting {
        NOTIFICATIONS_ENABLED("A3NotificationManager_NOTIFICATIONS_ENABLED");

        private String key;

        private NotificationSetting(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }
}
