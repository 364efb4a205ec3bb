/*
 * Null counts as empty, so callers need no separate null check.
 */
package app.util;

import java.util.Collection;

public class CollectionUtils {
    public static boolean isEmpty(Collection items) {
        return items == null || items.isEmpty();
    }
}
