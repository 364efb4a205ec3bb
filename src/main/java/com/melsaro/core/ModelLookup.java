/*
 * Singleton cache manager whose relation lookup returns null for every class name, GameStage and
 * GameLevel included, so no entity gets relations from it.
 */
package com.melsaro.core;

import d.a.a.k.sql.Relations;
import app.db.repository.Entity;
import app.cache.CacheManager;
import com.melsaro.games.v2.entities.GameLevel;
import com.melsaro.games.v2.entities.GameStage;

public class ModelLookup extends CacheManager {
	
	private ModelLookup() { }

	private static ModelLookup instance = new ModelLookup();

	public static ModelLookup getInstance() {
		return instance;
	}

	@Override
	public <T extends Entity> Relations lookupRelations(String className) {
		if (GameStage.class.getSimpleName().equals(className)) {
			return null;
		}
		else if (GameLevel.class.getSimpleName().equals(className)) {
		}

		return null;
	}
}
