package app.resources2;

/**
 * Layout ids of the library, as generated.
 */
public final class Layouts {
    /**
     * Holds the same value as the generated layout id it copies.
     */
    public static final int a3_app_promo_icon_list = R.layout.a3_app_promo_icon_list;
    public static final int a3_app_promo_list_icon_item = R.layout.a3_app_promo_list_icon_item;
}
