package ads.admob;

/**
 * Mediation networks the ads can come from.
 */
public enum AdNetwork {
    /**
     * Constants are referred to by name; ordinal values change if reordered.
     */
    ADCOLONY,
    UNITYADS,
    VUNGLE,
    APPLOVIN
}
