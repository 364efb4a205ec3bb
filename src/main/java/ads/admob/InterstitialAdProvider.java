package ads.admob;

/**
 * A source of full-screen ads shown between screens.
 */
public interface InterstitialAdProvider {
    void loadInterstitial();

    /**
     * AdsManager asks this only after its initialized and removed-ads checks pass.
     */
    boolean isInterstitialShowable();

    void showInterstitial();
}
