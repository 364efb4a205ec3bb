/*
 * Static registry for the application, the core and the initializer, plus access to the saved
 * language. Changing the language saves it and broadcasts LANGUAGE_CHANGED on the shared AppCore
 * event bus, with the core as sender. The setters must run before any getter result is used.
 */
package com.melsaro.app3arabilib.core;

import app.events.EventBus;
import app.events.EventTarget;
import app.language.Language;

public class AppContext {

	public enum LanguageEvent implements EventBus.EventKey {
		LANGUAGE_CHANGED
    }

	private static A3Application app;
	private static AppCore core;
	private static AppInitializer initializer;

    public static AppInitializer getInitializer() {
		return initializer;
	}


	public static A3Application getApp() {
		return app;
	}

	public static AppCore getCore() {
		return core;
	}

	public static void setInitializer(AppInitializer pInitializer) {
		initializer = pInitializer;
	}


	public static void setApp(A3Application pApp) {
		app = pApp;
	}

	public static void setCore(AppCore pCore) {
		core = pCore;
	}


	public static Language getLanguage() {
		return Language.loadSaved();
	}

	/**
	 * Choosing the language that is already saved does nothing, so listeners hear only real
	 * changes.
	 */
	public static void changeLanguage(Language pLang) {
        if (pLang != getLanguage()) {
        	Language.save(pLang);
        	notifyLanguageChanged();
        }
	}

	private static void notifyLanguageChanged() {
		AppCore.eventBus.send(getCore(), LanguageEvent.LANGUAGE_CHANGED, new EventTarget());
	}
}
