/*
 * One loaded product. Its settings come from the product's config map, plus the id and the display
 * fields copied from SkuDetails, while the purchased flag sits apart in a field the manager sets.
 */
package com.melsaro.app3arabilib.service.store;

import com.android.billingclient.api.SkuDetails;
import com.melsaro.app3arabilib.core.SettingsStore;

import java.util.Map;

public class StoreProduct
        extends SettingsStore {
    protected boolean purchased;
    protected ProductItems items;

    public StoreProduct(
            String id,
            SkuDetails details,
            Map<String, Object> config) {

        super(config);
        putString("id", id);
        applyProductDetails(details);
    }

    /**
     * An items map becomes a ProductItems store, read through getItemInt.
     */
    @Override
    protected void replaceValues(Map<String, Object> config) {
        super.replaceValues(config);

        if (config == null) {
            return;
        }

        if (config.containsKey("items")) {
            items = new ProductItems((Map<String, Object>) config.get("items"));
        }

        if (config.containsKey("isConsumable")) {
            putBoolean("isConsumable", (Boolean) config.get("isConsumable"));
        }
    }

    public String getId() {
        return getString("id", null);
    }

    /**
     * Returns 0 when the product has no items map.
     */
    public int getItemInt(String key) {
        if (items == null) {
            return 0;
        }

        return items.getInt(key, 0);
    }

    public String getPriceText() {
        return getString("priceText", "");
    }

    public String getTitle() {
        return getString("title", "");
    }

    /**
     * Defaults to true, so a product whose config lacks isConsumable false is consumed rather than
     * acknowledged.
     */
    public boolean isConsumable() {
        return getBoolean("isConsumable", true);
    }

    public boolean isPurchased() {
        return purchased;
    }

    /**
     * Example: the title "Gold (App)" is stored as "Gold". Cutting at lastIndexOf removes only the
     * last part, so "A (b) (c)" becomes "A (b)".
     */
    protected void applyProductDetails(SkuDetails details) {
        if (details == null) {
            return;
        }

        // Strip the trailing " (...)" part from the title
        putString("title", (details.getTitle().contains(" (") ? details.getTitle().substring(
                0, details.getTitle().lastIndexOf(" (")) : details.getTitle()));
        putString("description", details.getDescription());
        putBoolean("isSubscription", false);
        putString("currency", details.getPriceCurrencyCode());
        // Stored in micros, as the library reports it; for example 1990000 for a price of 1.99.
        putDouble("priceValue", details.getPriceAmountMicros());
        putString("priceText", details.getPrice());
    }

    public void setPurchased(boolean isPurchased) {
        this.purchased = isPurchased;
    }
}
