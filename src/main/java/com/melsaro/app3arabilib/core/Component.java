/*
 * Base unit of the app's component tree: each part gives a key for lookup and a name for its
 * config section. Every lifecycle, load, save, reset and release hook is empty here, so a subclass
 * overrides only what it needs; ComponentGroup overrides the last four to pass them on to its
 * members.
 */
package com.melsaro.app3arabilib.core;

import java.util.Map;

public abstract class Component {
    protected void configure(Map<String, Object> pConfig) {

    }

    public abstract String getKey();
    public abstract String getName();

    public void onReady() {

    }

    public void onCreate(Object pOpts) {

    }

    public void onStart(Object pOpts) {

    }

    public void onResume(Object pOpts) {

    }

    public void onPause(Object pOpts) {

    }

    public void onStop(Object pOpts) {

    }

    public void onSaveInstanceState(Object pOpts) {

    }

    public void onDestroy(Object pOpts) {

    }

    public void onRestart(Object pOpts) {

    }

    public void validate() throws ComponentException
    {

    }

    public void reset() {

    }

    public void load() throws ComponentException {

    }

    public void save() throws ComponentException {

    }

    public void release() {

    }

    public static class ComponentException extends Exception {
        public ComponentException(String msg) {
            super(msg);
        }
    }
}
