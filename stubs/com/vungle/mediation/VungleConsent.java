// Stand-in for an ad mediation / consent SDK named by the ads code (not served by a registry): consent calls only keep what they are told.
package com.vungle.mediation;

import com.vungle.warren.Vungle;

public class VungleConsent {
    private static Vungle.Consent consent;
    private static String consentMessageVersion = "1";

    public static String getCurrentVungleConsentMessageVersion() {
        return consentMessageVersion;
    }

    public static void updateConsentStatus(Vungle.Consent status, String messageVersion) {
        consent = status;
        consentMessageVersion = messageVersion;
    }
}
