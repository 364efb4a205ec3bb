/*
 * Republishes the generated R.id view ids of the app-promo icon list as constants of a final
 * class, so callers read the same int values through Ids instead of through R.
 */
package app.resources2;

/**
 * View ids of the library layouts, as generated.
 */
public final class Ids {
    public static final int a3_app_promo_icon_list_prev_btn = R.id.a3_app_promo_icon_list_prev_btn;
    public static final int a3_app_promo_icon_list_next_btn = R.id.a3_app_promo_icon_list_next_btn;
    public static final int a3_app_promo_icon_list_title = R.id.a3_app_promo_icon_list_title;
    public static final int a3_app_promo_icon_list_app_name = R.id.a3_app_promo_icon_list_app_name;
    public static final int a3_app_promo_icon_list_carousel = R.id.a3_app_promo_icon_list_carousel;
    public static final int a3_app_promo_list_icon_item_img = R.id.a3_app_promo_list_icon_item_img;
    public static final int a3_app_promo_list_icon_item_btn = R.id.a3_app_promo_list_icon_item_btn;
}
