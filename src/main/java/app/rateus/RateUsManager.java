/*
 * Decides whether to ask the user for a rating, keeping three persisted values: last usage time, a
 * rated flag and a bad-rating count. Each preference object is created on first use by whichever
 * method needs it, so the methods may run in any order. shouldShowRateUs combines the rated flag,
 * the usageDays set by configure and the last usage time. updateLastUsage, setAppRated and
 * incrementBadRatings write values back, and reset reloads all three from PrefsManager.
 */
package app.rateus;

import com.melsaro.app3arabilib.core.AppContext;
import com.melsaro.app3arabilib.core.Component;

import app.prefs.BooleanPreference;
import app.prefs.IntPreference;
import app.prefs.LongPreference;
import app.prefs.PrefsManager;

import java.util.Map;

public class RateUsManager extends Component {
    /**
     * Built eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static RateUsManager instance = new RateUsManager();

    protected LongPreference lastUsage;
    protected BooleanPreference appRated;
    protected IntPreference badRatings;//number of bad ratings

    /**
     * Set only by configure from the "Usage" entry; while it stays 0, no prompt is shown.
     */
    protected int usageDays;

    private RateUsManager() {
    }

    public static RateUsManager getInstance() {
        return instance;
    }

    public boolean shouldShowRateUs() {

        if (isAppRated()) {
            return false;
        }

        if (usageDays == 0) {
            return false;
        }

        long currentTime = AppContext.getCore().getTimeManager().getCurrentTime();

        if (lastUsage == null) {
            lastUsage = new LongPreference(RateUsKey.LAST_USAGE.getKeyName(), 0L);
        }

        // Example: with a stored last usage of 1000 and usageDays 5, this returns true once the
        // current time reaches 1005; an unset preference counts as 0.
        return lastUsage.getValue() + usageDays <= currentTime;
    }

    public int getBadRatings() {
        if (badRatings == null) {
            badRatings = new IntPreference(RateUsKey.BAD_RATINGS.getKeyName(), 0);
        }

        return badRatings.getValue();
    }

    public void incrementBadRatings() {
        if (badRatings == null) {
            badRatings = new IntPreference(RateUsKey.BAD_RATINGS.getKeyName(), 0);
        }

        // Reads through getBadRatings, writes back one more and commits; for example, 2 becomes 3.
        badRatings.setValue(getBadRatings() + 1);
        badRatings.commit();
    }

    public boolean isAppRated() {
        if (appRated == null) {
            appRated = new BooleanPreference(RateUsKey.APP_RATED.getKeyName(), false);
        }

        return appRated.getValue();
    }

    public void updateLastUsage() {
        if (lastUsage == null) {
            lastUsage = new LongPreference(RateUsKey.LAST_USAGE.getKeyName(), 0L);
        }
        // setValue stores a changed value at once, as commit does in the other setters.
        lastUsage.setValue(AppContext.getCore().getTimeManager().getCurrentTime());
    }

    public void setAppRated(boolean rated) {

        if (appRated == null) {
            appRated = new BooleanPreference(RateUsKey.APP_RATED.getKeyName(), false);
        }

        appRated.setValue(rated);
        appRated.commit();
    }

    @Override
    protected void configure(Map<String, Object> initData) {
        super.configure(initData);

        if (initData == null) {
            return;
        }

        if (initData.containsKey("Usage")) {
            // The cast unboxes, so a null or non-Integer value under "Usage" throws instead of
            // leaving usageDays unchanged.
            this.usageDays = (Integer) initData.get("Usage");
        }
    }

    @Override
    public void reset() {
        super.reset();

        if (lastUsage == null) {
            lastUsage = new LongPreference(RateUsKey.LAST_USAGE.getKeyName(), 0L);
        }

        if (appRated == null) {
            appRated = new BooleanPreference(RateUsKey.APP_RATED.getKeyName(), false);
        }

        if (badRatings == null) {
            badRatings = new IntPreference(RateUsKey.BAD_RATINGS.getKeyName(), 0);
        }

        // Each value is read back from PrefsManager under the same key and default that its
        // preference was built with.
        lastUsage.setValue(PrefsManager.instance().getLong(RateUsKey.LAST_USAGE.getKeyName(), 0L));
        appRated.setValue(PrefsManager.instance().getBoolean(RateUsKey.APP_RATED.getKeyName(), false));
        badRatings.setValue(PrefsManager.instance().getInt(RateUsKey.BAD_RATINGS.getKeyName(), 0));
    }

    @Override
    public String getKey() {
        // The RateUsKey names use this string as their prefix.
        return "A3RateUsManager";
    }

    @Override
    public String getName() {
        return "A3RateUsManager";
    }

    protected static enum RateUsKey {
        LAST_USAGE("A3RateUsManager_LAST_USAGE"),
        APP_RATED("A3RateUsManager_APP_RATED"),
        BAD_RATINGS("A3RateUsManager_BAD_RATINGS");

        private String keyName;

        RateUsKey(String keyName) {
            this.keyName = keyName;
        }

        public String getKeyName() {
            return keyName;
        }
    }
}
