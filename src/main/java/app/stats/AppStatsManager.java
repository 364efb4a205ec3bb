/*
 * Keeps two persisted counters, the usage count and the accumulated milliseconds of use, as
 * LongPreference values keyed by UsageKey labels. incrementUsageCount and stopUsageTimer each
 * update a value and commit it at once. startUsageTimer must run before stopUsageTimer, because
 * the elapsed time is measured from startTime.
 */
package app.stats;

import com.melsaro.app3arabilib.core.AppContext;
import com.melsaro.app3arabilib.core.Component;

import app.prefs.LongPreference;
import app.prefs.Preference;
import app.util.TimeUtils;

/**
 * Application basic usage statistics
 *
 * Basic implementation for common metrics across all applications
 *
 */
public abstract class AppStatsManager extends Component {

    /**
     * Millisecond timestamps from TimeUtils.currentMillis; startTime stays 0 until startUsageTimer
     * runs.
     */
    protected long startTime;
    protected long endTime;

    protected LongPreference usageCount = new LongPreference(UsageKey.USAGE.getLabel(), 0L);
    protected Preference<Long> usageTime = new LongPreference(UsageKey.USAGE_TIME.getLabel(), 0L);

    protected enum UsageKey {

        USAGE("A3AppStatsManager_Usage"),
        USAGE_TIME("A3AppStatsManager_UsageTime");

        private String label;

        UsageKey(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    @Override
    public void reset() {
        super.reset();

        // Reloads only usageTime from the prefs manager under the same key; usageCount is not
        // reloaded here.
        usageTime.setValue(AppContext.getCore().getPrefsManager().getLong(UsageKey.USAGE_TIME.getLabel(), 0L));
    }


    @Override
    public String getKey() {
        return "A3StatsManager";
    }

    @Override
    public String getName() {
        return "A3StatsManager";
    }


    private void addUsageTime(long usageTime) {
        this.usageTime.setValue(this.usageTime.getValue() + usageTime);
        this.usageTime.commit();
    }

    public long getUsageCount() {
        return usageCount.getValue();
    }

    public void incrementUsageCount() {
        usageCount.setValue(usageCount.getValue() + 1);
        usageCount.commit();
    }

    public void stopUsageTimer() {
        endTime = TimeUtils.currentMillis();
        // Adds endTime minus startTime, so a start at 1000 and a stop at 4000 add 3000 ms; calling
        // stop again without a new start adds the time since that same start once more.
        addUsageTime(endTime - startTime);
    }

    public void startUsageTimer() {
        startTime = TimeUtils.currentMillis();
    }



}
