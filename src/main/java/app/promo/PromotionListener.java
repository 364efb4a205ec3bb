package app.promo;

/**
 * Called when the user picks a promotion.
 */
public interface PromotionListener {
    void onPromotionSelected(Promotion promotion);
}
