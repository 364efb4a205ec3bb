/*
 * Declares a property by its name and the Entity subclass returned from type().
 */
package d.a.a.k.sql;

import app.db.repository.Entity;

public interface Property {

  String name();

  Class<? extends Entity> type();

}
