/*
 * Singleton cache policy that answers yes to hasCache for every entity class.
 */
package com.melsaro.core;

import app.db.repository.Entity;
import app.cache.CacheProvider;

public class DefaultGameRules implements CacheProvider {

	private static DefaultGameRules instance = new DefaultGameRules();

	private DefaultGameRules() {}

	public static DefaultGameRules getInstance() {
		return instance;
	}

	@Override
	public <T extends Entity> boolean hasCache(Class<T> clazz) {
		// The class argument is ignored, so no entity type is treated differently.
		return true;
	}

	@Override
	public <T extends Entity> int getCacheMaxSize(Class<T> clazz) {
		// Every class gets a cache max size of 0.
		return 0;
	}

}
