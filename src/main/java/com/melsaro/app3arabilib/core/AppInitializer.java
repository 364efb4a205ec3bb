/*
 * Runs app start-up: it records whether the build version changed since the last launch, then asks
 * the core to initialize until it reports success, and finally runs the caller's task.
 */
package com.melsaro.app3arabilib.core;

import app.prefs.StringPreference;
import app.util.Logger;
import app.util.StringUtils;
import app.callback.BoolCallback;
import app.callback.Task;

public abstract class AppInitializer {

	protected boolean newUpdate;
	protected StringPreference buildStore;
	
	/**
	 * Example: a stored value of "" or a stored version different from getVersion() sets
	 * newUpdate. The current version is then saved, so the next launch compares against it.
	 */
	protected void checkBuildChanged() {
		String lastBuild = buildStore.getValue();
		String currentBuild = com.melsaro.app3arabilib.core.AppContext.getApp().getVersion();

		if (StringUtils.isEmpty(lastBuild) || !lastBuild.equals(currentBuild)) {
			newUpdate = true;	
		}
		
		buildStore.setValue(currentBuild);
		buildStore.commit();
	}
	
	public boolean isNewUpdate() {
		return newUpdate;
	}

	/**
	 * A false result calls onInit again with no delay or limit, so the task runs only after a
	 * success.
	 */
	private void retryInit(Task pCallback) {
		com.melsaro.app3arabilib.core.AppContext.getCore().onInit(new BoolCallback() {
			@Override
			public void onResult(boolean pInitSuccess) {
				if (pInitSuccess) {
					Logger.debugLog("A3AppInitializer.initApp: end");
					if (pCallback != null)
						pCallback.execute();
				}
				else {
					retryInit(pCallback);
				}
			}
		});
	}
	
	public void initApp(Task pCallback) {
		Logger.debugLog("A3AppInitializer.initApp: start");
		this.buildStore = new StringPreference("A3AppInitializer_CurrentBuild", "");
		checkBuildChanged();
		Logger.debugLog("A3AppInitializer.initApp(), Is new update: %b", isNewUpdate());
		
		retryInit(pCallback);
	}
}
