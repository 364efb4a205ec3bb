package app.lib.common;

/**
 * Layout ids of the library, as generated.
 */
public final class LayoutIds {
    /**
     * Holds the same value as the generated layout id it copies.
     */
    public static final int activity_a3_levels = app.resources2.R.layout.activity_a3_levels;
}
