/*
 * Holds the app's single AppInitializer instance, created when the class loads.
 */
package com.melsaro.core;

import com.melsaro.app3arabilib.core.AppInitializer;

public class DefaultAppInitializer extends AppInitializer {
    private static DefaultAppInitializer instance = new DefaultAppInitializer();

    private DefaultAppInitializer() {

    }

    public static DefaultAppInitializer getInstance() {
        return instance;
    }
}
