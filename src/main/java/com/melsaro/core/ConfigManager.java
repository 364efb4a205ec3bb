/*
 * Holds the app's single ResourceDownloader instance; GameCore registers it as a child component.
 */
package com.melsaro.core;

import app.network.ResourceDownloader;

public class ConfigManager extends ResourceDownloader {
    private static ConfigManager instance = new ConfigManager();

    private ConfigManager() {

    }

    public static ConfigManager getInstance() {
        return instance;
    }

}
