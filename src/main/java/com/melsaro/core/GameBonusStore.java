/*
 * Applies purchased store products to the player: when a product is consumed, its Lives and
 * ExtraTime amounts are added through PlayerLives.
 */
package com.melsaro.core;

import app.game.quiz.PlayerLives;
import com.melsaro.app3arabilib.service.store.NativeStoreManager;
import com.melsaro.app3arabilib.service.store.StoreProduct;

public class GameBonusStore extends NativeStoreManager {

    private static GameBonusStore instance = new GameBonusStore();

    public static GameBonusStore getInstance() {
        return instance;
    }

    private GameBonusStore() {
    }

    @Override
    protected void onConsumed(StoreProduct product) {
        if (null == product) {
            return;
        }

        int lives = product.getItemInt("Lives");
        if (lives > 0) {
            PlayerLives.getInstance().adjustLives(lives);
        }

        int extraTime = product.getItemInt("ExtraTime");
        if (extraTime > 0) {
            PlayerLives.getInstance().adjustExtraTime(extraTime);
        }
    }

    @Override
    protected void onAcknowledged(StoreProduct product) {

    }


}
