/*
 * Treats null and the empty string alike as empty.
 */
package app.util;

public class StringUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
