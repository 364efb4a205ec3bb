package app.resources2;

/**
 * Raw sound ids of the library, as generated.
 */
public final class SoundResources {
    /**
     * Holds the same value as the generated raw id it copies.
     */
    public static final int a3_tap = R.raw.a3_tap;
}
