package app.game.manager;

import app.events.EventBus;
import app.events.EventTarget;
import app.prefs.BooleanPreference;
import app.prefs.IntPreference;
import app.prefs.PrefsManager;
import app.util.MapUtils;
import com.melsaro.app3arabilib.core.AppContext;
import com.melsaro.app3arabilib.core.AppCore;
import com.melsaro.app3arabilib.core.Component;

import java.util.Map;

/**
 * A game player's account Data component : holds game details related to player account like score/lives/coins
 *
 */
public class PlayerAccount extends Component
{

    /**
     * Component Event Type : called by Component Event Bus to send any event assigned to Component
     */
    public enum AccountEventType implements EventBus.EventKey { SCORE_CHANGED, COINS_CHANGED, LIVES_CHANGED, HINTS_CHANGED }

    /**
     * These labels are the real preference keys used by reset and the IntPreference fields.
     */
    protected enum AccountKey
    {
        SCORE("A3PlayerAccount_Score"),
        COINS("A3PlayerAccount_Coins"),
        LIVES("A3PlayerAccount_Lives"),
        HINTS("A3PlayerAccount_Hints"),
        SIGNED_IN("A3PlayerAccount_SignedIn");

        private String label;
        private AccountKey(String _label) { label = _label; }
        public String getLabel() { return label; }
    }

    /**
     * container for data within events related to changing player account properties
     */
    public class AccountEvent extends EventTarget
    {

    }

    // -- fields

    public static String accountTag = "A3PlayerAccount";
    public static String accountLabel = "A3PlayerAccount";

    // -- properties

    protected IntPreference coins;
    protected IntPreference score;
    protected IntPreference lives;
    protected IntPreference hints;

    protected BooleanPreference signedIn;

    /// initial values loaded from config
    protected int initialCoins;
    protected int initialScore;
    protected int initialLives;
    protected int initialHints;

    /**
     * returns the Account Key
     * @return
     */
    @Override
    public String getKey() { return accountTag; }

    // -- methods

    /**
     * adds the given delta to current lives, not going below zero
     * @param delta
     */
    public void addLives(int delta)
    {
        if (delta == 0) { return; }
        // Floors at zero, for example 2 lives with a delta of -5 gives 0, and the event still
        // fires even if lives were already 0.
        if (lives.getValue() + delta < 0)
        {
            lives.setValue(0);
        }
        else
        {
            lives.setValue(lives.getValue() + delta);
        }
        lives.commit();
        // send event
        AccountEvent event = new AccountEvent();
        AppCore.eventBus.send(this, AccountEventType.LIVES_CHANGED, event);
    }

    /**
     * adds the given delta to current score
     * @param delta
     */
    public void addScore(int delta)
    {
        if (delta == 0) { return; }
        // No lower bound and no overflow check, so the score may go negative.
        score.setValue(score.getValue() + delta);
        score.commit();
        // send event
        AccountEvent event = new AccountEvent();
        AppCore.eventBus.send(this, AccountEventType.SCORE_CHANGED, event);
    }

    /**
     * returns current player's lives, or the configured initial lives when the store grants unlimited lives
     * @return
     */
    public int getLives()
    {
        // check unlimited lives from the store
        boolean livesUnlimitedPromo = AppContext.getCore().getNativeStoreManager().hasUnlimitedPass();
        // With unlimited lives the stored count is ignored but kept, and will show again once the
        // promotion ends.
        if (livesUnlimitedPromo)
        {
            return initialLives;
        }
        else
        {
            return lives.getValue();
        }
    }

    /**
     * returns the current player score
     * @return
     */
    public int getScore()
    {
        return score.getValue();
    }

    /**
     * sets the player may have new count of coins
     * @param _coins
     */
    public void setCoins(int _coins)
    {
        // The value is committed even when unchanged, but the event fires only on a real change.
        boolean changed = _coins != coins.getValue();
        coins.setValue(_coins);
        coins.commit();
        if (changed)
        {
            // send event
            AccountEvent event = new AccountEvent();
            AppCore.eventBus.send(this, AccountEventType.COINS_CHANGED, event);
        }
    }

    /**
     * sets the counts of hints
     * @param _hints
     */
    public void setHints(int _hints)
    {
        boolean changed = _hints != hints.getValue();
        hints.setValue(_hints);
        hints.commit();
        if (changed)
        {
            // send event
            AccountEvent event = new AccountEvent();
            AppCore.eventBus.send(this, AccountEventType.HINTS_CHANGED, event);
        }
    }

    /**
     * sets the player may have new count of Lives
     * @param _lives
     */
    public void setLives(int _lives)
    {
        boolean changed = _lives != lives.getValue();
        lives.setValue(_lives);
        lives.commit();
        if (changed)
        {
            // send event
            AccountEvent event = new AccountEvent();
            AppCore.eventBus.send(this, AccountEventType.LIVES_CHANGED, event);
        }
    }

    /**
     * sets the player may have new count of Score
     * @param _score
     */
    public void setScore(int _score)
    {
        boolean changed = _score != score.getValue();
        score.setValue(_score);
        score.commit();
        if (changed)
        {
            // send event
            AccountEvent event = new AccountEvent();
            AppCore.eventBus.send(this, AccountEventType.SCORE_CHANGED, event);
        }
    }

    /**
     * changes the signed in flag into
     * @param _signedIn
     */
    public void setSignedIn(boolean _signedIn)
    {
        signedIn.setValue(_signedIn);
        signedIn.commit();
    }

    /**
     * Extends Component with specific key/values
     *
     * @param _map
     */
    @Override
    protected void configure(Map<String, Object> _map)
    {
        super.configure(_map);

        if (MapUtils.isEmpty(_map)) { return; }

        // get different counts values
        if (_map.containsKey("InitialCoins")) { initialCoins = (Integer)_map.get("InitialCoins"); }
        if (_map.containsKey("InitialScore")) { initialScore = (Integer)_map.get("InitialScore"); }
        if (_map.containsKey("InitialLives")) { initialLives = (Integer)_map.get("InitialLives"); }
        if (_map.containsKey("InitialHints")) { initialHints = (Integer)_map.get("InitialHints"); }

        // try to load forced values or existing values (if any)
        int value = 0;
        if (_map.containsKey("Coins"))
        {
            // Accepts a String, a Double (truncated, so 3.9 gives 3), or an Integer; a bad string
            // throws NumberFormatException.
            value = _map.get("Coins") instanceof String ? Integer.parseInt((String)_map.get("Coins")) : _map.get("Coins") instanceof Double ? ((Double)_map.get("Coins")).intValue() : (Integer)_map.get("Coins");
            // Goes through the setter, so a forced value is persisted and fires an event; the
            // setter needs coins to exist, so reset must have run first.
            setCoins(value);
        }
        if (_map.containsKey("Score"))
        {
            value = _map.get("Score") instanceof String ? Integer.parseInt((String)_map.get("Score")) : _map.get("Score") instanceof Double ? ((Double)_map.get("Score")).intValue() : (Integer)_map.get("Score");
            setScore(value);
        }
        if (_map.containsKey("Lives"))
        {
            value = _map.get("Lives") instanceof String ? Integer.parseInt((String)_map.get("Lives")) : _map.get("Lives") instanceof Double ? ((Double)_map.get("Lives")).intValue() : (Integer)_map.get("Lives");
            setLives(value);
        }
        if (_map.containsKey("Hints"))
        {
            value = _map.get("Hints") instanceof String ? Integer.parseInt((String)_map.get("Hints")) : _map.get("Hints") instanceof Double ? ((Double)_map.get("Hints")).intValue() : (Integer)_map.get("Hints");
            setHints(value);
        }

    }

    /**
     * Component's Name if provided by super component
     *
     * @return
     */
    @Override
    public String getName()
    {
        return accountLabel;
    }

    /**
     * Component First Setup, Intialize Objects etc.
     */
    @Override
    public void reset()
    {
        super.reset();
        // Created only once; later resets keep the objects and reload values below.
        if (coins == null) { coins = new IntPreference(AccountKey.COINS.getLabel(), initialCoins); }
        if (score == null) { score = new IntPreference(AccountKey.SCORE.getLabel(), initialScore); }
        if (lives == null) { lives = new IntPreference(AccountKey.LIVES.getLabel(), initialLives); }
        if (hints == null) { hints = new IntPreference(AccountKey.HINTS.getLabel(), initialHints); }
        if (signedIn == null) { signedIn = new BooleanPreference(AccountKey.SIGNED_IN.getLabel(), false); }

        // attempt to load pref values
        coins.setValue(PrefsManager.instance().getInt(AccountKey.COINS.getLabel(), initialCoins));
        score.setValue(PrefsManager.instance().getInt(AccountKey.SCORE.getLabel(), initialScore));
        lives.setValue(PrefsManager.instance().getInt(AccountKey.LIVES.getLabel(), initialLives));
        hints.setValue(PrefsManager.instance().getInt(AccountKey.HINTS.getLabel(), initialHints));
        signedIn.setValue(PrefsManager.instance().getBoolean(AccountKey.SIGNED_IN.getLabel(), false));
    }

}
