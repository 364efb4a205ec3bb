package ads.admob;

import android.view.ViewGroup;

/**
 * A source of banner ads.
 */
public interface BannerAdProvider {
    void pauseBannerAd();

    /**
     * Requests the banner's ad.
     */
    void loadBanner();

    /**
     * AdsManager calls this before loadBanner, so the banner already has its container.
     */
    void showBanner(Object owner, ViewGroup container);

    void destroyBanner();
}
