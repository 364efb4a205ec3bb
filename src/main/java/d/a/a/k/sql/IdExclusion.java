package d.a.a.k.sql;

/**
 * Ids to leave out of query results.
 */
public interface IdExclusion {

    int[] ids();
}
