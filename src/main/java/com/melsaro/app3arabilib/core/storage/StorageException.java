package com.melsaro.app3arabilib.core.storage;

/**
 * Data could not be written to or read from storage.
 */
public class StorageException extends Exception {
    /**
     * Only a message is kept; no cause exception is attached.
     */
    public StorageException(String message) {
        super(message);
    }
}
