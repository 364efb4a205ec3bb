package app.lib.common;

/**
 * View ids of the library layouts, as generated.
 */
public final class ViewIds {
    /**
     * Holds the same value as the generated view id it copies.
     */
    public static final int a3_empty_grid_view_text = app.resources2.R.id.a3_empty_grid_view_text;
}
