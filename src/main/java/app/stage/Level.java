/*
 * Holds a level's progress settings in the inherited store and converts raw level maps into
 * DataRow records. toModel builds a row from a map, shifting the zero-based order to a one-based
 * levelOrder and id. replaceValues merges the known keys into the store, accepting numbers as
 * String, Double or Integer. toMap writes back the lock state and earned points, adding the reset
 * flag only when it is set.
 */
package app.stage;

import com.melsaro.app3arabilib.core.SettingsStore;

import d.a.a.k.sql.DataRow;
import app.util.MapUtils;

import java.util.HashMap;
import java.util.Map;

public class Level extends SettingsStore {

    public Level() {
    }

    public Level(Map<String, Object> values) {
        super(values);
    }

    /**
     * Keys missing from the map are left out of the row rather than given defaults. An empty map,
     * as MapUtils.isEmpty judges it, gives an empty DataRow. The boolean casts unbox, so a present
     * key holding null throws NullPointerException.
     */
    public static DataRow toModel(Map<String, Object> values) {

        if (MapUtils.isEmpty(values)) {
            return new DataRow();
        }

        Map<String, Object> row = new HashMap<>();
        if (values.containsKey("locked")) {
            final var isLocked = (boolean) values.get("locked");
            row.put("locked", isLocked);
        }

        if (values.containsKey("reset")) {
            final var reset = (boolean) values.get("reset");
            row.put("reset", reset);
        }

        if (values.containsKey("order")) {
            int rewardOrder;
            // "2", 2.0 and 2 all give 2, and 2.7 truncates to 2. A non-numeric string throws
            // NumberFormatException.
            if (values.get("order") instanceof String) {
                rewardOrder = Integer.parseInt((String) values.get("order"));
            } else if (values.get("order") instanceof Double) {
                rewardOrder = ((Double) values.get("order")).intValue();
            } else {
                rewardOrder = (int) values.get("order");
            }

            //level order in table 1 , 2, 3 , 4 and not 0,1,2,3 in the file

            row.put("levelOrder", rewardOrder + 1);
            // The id gets the same one-based value as levelOrder, so an order of 0 in the map
            // gives id 1.
            row.put("id", rewardOrder + 1);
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

            row.put("earnedPoints", earnedPoints);
        }
        return new DataRow(row);
    }

    /**
     * Unlike toModel, this keeps order zero-based as given and also stores name and rewardPoints.
     * An empty map leaves the store unchanged.
     */
    @Override
    protected void replaceValues(Map<String, Object> values) {
        if (MapUtils.isEmpty(values)) {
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

        if (values.containsKey("reset")) {
            final var reset = (Boolean) values.get("reset");
            putBoolean("reset", reset);
        }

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
    }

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
     * A level with no stored lock flag counts as locked.
     */
    public boolean isLocked() {
        return getBoolean("locked", true);
    }

    public boolean isReset() {
        return getBoolean("reset", false);
    }

    /**
     * Returns null when nothing is stored, so callers can tell an unloaded level from one holding
     * default values.
     */
    public Map<String, Object> toMap() {

        if (MapUtils.isEmpty(this.values)) {
            return null;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("locked", isLocked());

        // reset is written only when true, so a saved map without the key reads back as not reset.
        if (isReset()) {
            map.put("reset", isReset());
        }

        map.put("earnedPoints", getEarnedPoints());

        return map;
    }

    /**
     * Both setters write straight into the store, and a later toMap reflects them.
     */
    public void setEarnedPoints(int earnedPoints) {
        putInt("earnedPoints", earnedPoints);
    }

    public void setLocked(boolean locked) {
        this.putBoolean("locked", locked);
    }

}
