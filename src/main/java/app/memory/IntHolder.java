/*
 * Holds an int that is exposed only through getValue and starts at zero.
 */
package app.memory;

public class IntHolder {
    private int value;

    public int getValue() {
        return value;
    }
}
