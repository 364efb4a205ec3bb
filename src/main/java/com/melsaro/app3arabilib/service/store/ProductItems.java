/*
 * Settings store of a product's item values; replaceValues makes the given map itself the store's
 * values, ignoring null.
 */
package com.melsaro.app3arabilib.service.store;

import com.melsaro.app3arabilib.core.SettingsStore;

import java.util.Map;

public class ProductItems
        extends SettingsStore {
    public ProductItems(Map<String, Object> values) {
        super(values);
    }

    @Override
    protected void replaceValues(Map<String, Object> config) {
        super.replaceValues(config);

        if (config == null) {
            return;
        }

        values = config;
    }
}
