/*
 * Holds a chapter's settings in the inherited store and fills them from a loosely typed map.
 * replaceValues copies only the keys it knows, turning numbers given as String, Double or Integer
 * into int. load is the public way in to replaceValues. The getters read stored values back with
 * defaults, and toMap writes only the lock flag and earned points back out.
 */
package app.stage;

import com.melsaro.app3arabilib.core.SettingsStore;

import app.util.MapUtils;

import java.util.Map;

public class Chapter extends SettingsStore {

    public Chapter() {
    }

    public Chapter(Map<String, Object> values) {
        super(values);
    }


    /**
     * Only keys present in the map are written, so a partial map updates just those fields and
     * leaves the rest as stored. A null map changes nothing.
     */
    @Override
    protected void replaceValues(Map<String, Object> values) {
        if (values == null) {
            return;
        }

        if (values.containsKey("name")) {
            final var name = (String) values.get("name");
            putString("name", name);
        }

        if (values.containsKey("locked")) {
            final var locked = (Boolean) values.get("locked");
            putBoolean("locked", locked);
        }

        // Numbers may come as text, a Double or an Integer: "4" gives 4, and 4.9 truncates to 4. A
        // non-numeric string throws NumberFormatException, and any other type fails the Integer
        // cast. The same three-way conversion repeats for each int field below.
        if (values.containsKey("order")) {
            int order;
            if (values.get("order") instanceof String) {
                order = Integer.parseInt((String) values.get("order"));
            } else if (values.get("order") instanceof Double) {
                order = ((Double) values.get("order")).intValue();
            } else {
                order = (Integer) values.get("order");
            }

            putInt("order", order);
        }

        if (values.containsKey("rewardPoints")) {

            int rewardPoints;
            if (values.get("rewardPoints") instanceof String) {
                rewardPoints = Integer.parseInt((String) values.get("rewardPoints"));
            } else if (values.get("rewardPoints") instanceof Double) {
                rewardPoints = ((Double) values.get("rewardPoints")).intValue();
            } else {
                rewardPoints = (Integer) values.get("rewardPoints");
            }
            putInt("rewardPoints", rewardPoints);
        }

        if (values.containsKey("earnedPoints")) {
            int earnedPoints;
            if (values.get("earnedPoints") instanceof String) {
                earnedPoints = Integer.parseInt((String) values.get("earnedPoints"));

            } else if (values.get("earnedPoints") instanceof Double) {
                earnedPoints = ((Double) values.get("earnedPoints")).intValue();
            } else {
                earnedPoints = (Integer) values.get("earnedPoints");
            }
            putInt("earnedPoints", earnedPoints);
        }

        if (values.containsKey("firstLevel")) {

            int firstLevel;
            if (values.get("firstLevel") instanceof String) {
                firstLevel = Integer.parseInt((String) values.get("firstLevel"));
            } else if (values.get("firstLevel") instanceof Double) {
                firstLevel = ((Double) values.get("firstLevel")).intValue();
            } else {
                firstLevel = (Integer) values.get("firstLevel");
            }
            putInt("firstLevel", firstLevel);
        }

        if (values.containsKey("lastLevel")) {
            int lastLevel;
            if (values.get("lastLevel") instanceof String) {
                lastLevel = Integer.parseInt((String) values.get("lastLevel"));

            } else if (values.get("lastLevel") instanceof Double) {
                lastLevel = ((Double) values.get("lastLevel")).intValue();
            } else {
                lastLevel = (Integer) values.get("lastLevel");
            }
            putInt("lastLevel", lastLevel);
        }
    }

    /**
     * Lets callers merge a map into an existing chapter under the same partial-update rules.
     */
    public void load(Map<String, Object> values) {

        replaceValues(values);
    }

    public int getEarnedPoints() {
        return getInt("earnedPoints", 0);
    }

    public int getOrder() {
        return getInt("order", 0);
    }

    /**
     * An unset lock flag reads as unlocked here, while Level reads the same missing key as locked.
     */
    public boolean isLocked() {
        return getBoolean("locked", false);
    }

    /**
     * Returns null, not an empty map, when nothing is stored. Otherwise only locked and
     * earnedPoints go into the result, so name, order, reward points and level bounds are not
     * carried over.
     */
    public Map<String, Object> toMap() {
        if (MapUtils.isEmpty(this.values)) {
            return null;
        }

        return MapUtils.mapOf(
                "locked", isLocked(),
                "earnedPoints", getEarnedPoints()
        );
    }

}
