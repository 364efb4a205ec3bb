package app.game.manager;

/**
 * GameLifecycle Interface : lifecycle callbacks of a game object
 */
public interface GameLifecycle
{
    /**
     * Lifecycle callbacks with no order or threading rules set here.
     */
    void resume();
    void pause();
    void destroy();
}
