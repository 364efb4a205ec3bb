package app.game.manager;

import com.melsaro.app3arabilib.core.Component;

/**
 * GameManager Class : base game manager component
 *
 */
public class GameManager extends Component
{

    // -- constructor

    protected GameManager() { super(); }

    /**
     * returns the selector key associated with this component
     *
     * @return
     */
    @Override
    public String getKey()
    {
        // The same tag GameContext would use to look up a component of this type.
        return managerTag;
    }

    @Override
    public String getName() { return managerLabel; }

    // -- fields

    public static String managerTag = "A3GameManager";
    public static String managerLabel = "A3GameManager";
}
