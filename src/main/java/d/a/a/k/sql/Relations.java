package d.a.a.k.sql;

/**
 * The related entities an entity class loads with it, each through one of its fields.
 */
public interface Relations {

    Property[] value();
}
