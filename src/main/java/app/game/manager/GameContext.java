package app.game.manager;

import app.game.world.GameWorldManager;
import com.melsaro.app3arabilib.core.ComponentGroup;

import java.util.Map;

/**
 * GameContext Class : singleton component group holding the game's components.
 *
 */
public class GameContext extends ComponentGroup
{
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares this one group.
     */
    private static GameContext instance = new GameContext();

    public static String contextTag = "A3GameContext";
    public static String contextLabel = "A3GameContext";

    @Override
    public String getKey() { return contextTag; }

    public static GameContext getInstance() { return instance; }

    private GameContext() { super(); }

    /**
     * returns the Level Manager component
     * @return
     */
    public GameLevelManager getLevelManager()
    {
        // Returns null when no component is registered under levelTag; the cast fails if one is
        // registered under it with another type.
        return (GameLevelManager)getChild(GameLevelManager.levelTag);
    }

    /**
     * returns the World Manager Component
     * @return
     */
    public GameWorldManager getWorldManager()
    {
        return (GameWorldManager)getChild(GameWorldManager.TAG);
    }

    /**
     * returns the Player Account Component
     * @return
     */
    public PlayerAccount getPlayerAccount()
    {
        // Null when no PlayerAccount has been registered under accountTag.
        return (PlayerAccount)getChild(PlayerAccount.accountTag);
    }

    /**
     * Extends Component with specific key/values
     *
     * @param config
     */
    @Override
    protected void configure(Map<String, Object> config)
    {
        super.configure(config);
    }

    @Override
    public String getName() { return contextLabel; }

}
