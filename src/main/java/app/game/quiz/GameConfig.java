/*
 * A singleton GameManager subclass that adds no behaviour of its own; getInstance returns the
 * single instance.
 */
package app.game.quiz;

import app.game.manager.GameManager;

public class GameConfig extends GameManager {

    private static GameConfig instance = new GameConfig();

    private GameConfig() {
    }

    public static GameConfig getInstance() {
        return instance;
    }

}
