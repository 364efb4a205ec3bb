package d.a.a.k.sql;

/**
 * Orders a query by one column.
 */
public interface SortOrder {

    enum Direction {
        ASCENDING,
        DESCENDING
    }

    Direction getDirection();

    /**
     * The name of the column to order by, such as "levelOrder".
     */
    String value();
}
