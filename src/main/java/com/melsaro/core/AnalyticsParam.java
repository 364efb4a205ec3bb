/*
 * Names the parameter keys attached to analytics events; getValue returns the string form of each
 * key.
 */
package com.melsaro.core;

public enum AnalyticsParam {
    SCORE("score"),
    APP_ID("app_id"),
    LEVEL_ID("level_id"),
    PRODUCT_ID("product_id"),
    ERROR_MESSAGE ("error_message"),
    ERROR_STACK("error_stack");

    private String value;

    AnalyticsParam(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
