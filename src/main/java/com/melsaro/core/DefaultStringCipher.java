/*
 * Holds the app's single StringCipher instance, which GameCore returns from getStringCipher.
 */
package com.melsaro.core;

import app.crypto.StringCipher;

public class DefaultStringCipher extends StringCipher {
    private static DefaultStringCipher instance = new DefaultStringCipher();

    private DefaultStringCipher() {

    }

    public static DefaultStringCipher getInstance() {
        return instance;
    }
}
