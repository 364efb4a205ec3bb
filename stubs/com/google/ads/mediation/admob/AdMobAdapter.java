// Stand-in for the Google Mobile Ads SDK (not served by a registry): an ad service, not rebuilt.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
