package com.melsaro.trueorfalsev1;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.IntentFilter;

import com.melsaro.core.Application;

import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The app on the Robolectric device (robolectric.properties): before the app starts, the Play
 * Store's billing service is installed, the player's Google account is on the device, and the
 * media player knows every sound.
 */
public class DeviceApplication extends Application {

    @Override
    public void onCreate() {
        ComponentName billing = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        // The service and its BIND intent filter are registered before super.onCreate, so the app
        // finds billing from its very first start.
        shadowOf(getPackageManager()).addServiceIfNotPresent(billing);
        shadowOf(getPackageManager()).addIntentFilterForService(billing, new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
        // An account of type "com.google", so account lookups by that type find the player.
        shadowOf(AccountManager.get(this)).addAccount(new Account("player@example.com", "com.google"));
        // a long length: a looped track over a short one multiplies its callbacks in Robolectric
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        // Last, so the app's own start finds the service, the account and the media info already
        // in place.
        super.onCreate();
    }
}
