package ads.admob;

/**
 * A source of rewarded video ads; the settings given to showVideo come back with the reward.
 */
public interface VideoAdProvider {
    void showVideo(AdsConfig settings);

    void loadVideo();

    /**
     * Loading and showability are separate, so a video can be preloaded.
     */
    boolean isVideoShowable();
}
