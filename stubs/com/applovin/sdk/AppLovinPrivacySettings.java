// Stand-in for an ad mediation / consent SDK named by the ads code (not served by a registry): consent calls only keep what they are told.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    private static boolean hasUserConsent;

    public static void setHasUserConsent(boolean consent, Context context) {
        hasUserConsent = consent;
    }
}
