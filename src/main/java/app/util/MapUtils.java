/*
 * Builds String-keyed maps from alternating key and value arguments.
 */
package app.util;

import java.util.HashMap;
import java.util.Map;

public class MapUtils {

    public static Map<String, Object> mapOf(Object... params) {
        return buildMap(false, params);
    }

    public static Map<String, Object> mapOfNonNull(Object... params) {
        return buildMap(true, params);
    }

    /**
     * Returns null for null, empty or odd-length params. Keys are stored by toString, and a later
     * duplicate key overwrites an earlier one. Example: mapOf("a", 1, "b", null) gives {a=1,
     * b=null}, while mapOfNonNull drops the second pair and gives {a=1}.
     */
    private static Map<String, Object> buildMap(boolean dropNullPairs, Object... params) {

        if (params == null) {
            return null;
        }

        int length = params.length;

        if (length == 0) {
            return null;
        }

        if (length % 2 != 0) {
            return null;
        }

        Map<String, Object> result = new HashMap<>();

        for (int i = 0; i < length; i += 2) {
            Object key = params[i];
            Object value = params[i + 1];
            if (
                    key != null && value != null
                    || !dropNullPairs
            ) {
                result.put(params[i].toString(), params[i + 1]);
            }
        }

        return result;
    }

    public static boolean isEmpty(Map map) {
        return map == null || map.isEmpty();
    }
}
