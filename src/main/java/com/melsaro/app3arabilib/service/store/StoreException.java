/*
 * Checked exception carrying a store error message for callbacks.
 */
package com.melsaro.app3arabilib.service.store;

public class StoreException
        extends Exception {
    public StoreException(String message,
                          int errorCode) {
        super(message);
    }
}
