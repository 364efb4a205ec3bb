/*
 * Returns the first element, or null for a null or empty list.
 */
package app.util;

import java.util.List;

public class ListUtils extends CollectionUtils {

    public static <T> T firstOrNull(List<T> list) {

        if (isEmpty(list)) {
            return null;
        }

        return list.get(0);
    }
}
