/*
 * Gives a type an int id; StorageType uses it to persist its pick.
 */
package app.util;

public interface Identifiable {
    int getId();
}
