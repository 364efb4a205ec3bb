/*
 * Loads, saves and deletes entities against SQL databases that DatabaseManager picks per entity
 * class, and keeps EntityCache in step with each change. Reads go through queryAll or queryFirst,
 * which run a QueryBuilder and turn each row into an entity, reusing cached instances by id. The
 * find methods build a select for the table named after the class. They then fill the relations
 * declared for that class with one left-join query per relation. Writes go through save, which
 * picks insert or update from the entity's row-bound flag; insert and delete set or clear that
 * flag, so the next save behaves correctly.
 */
package app.db.repository;

import app.cache.EntityCache;
import d.a.a.k.sql.DataRow;
import d.a.a.k.sql.Database;
import app.lib.base.data.sql.DatabaseManager;
import d.a.a.k.sql.DatabaseWriter;
import d.a.a.k.sql.DbErrors;
import d.a.a.k.sql.FieldFilter;
import d.a.a.k.sql.IdExclusion;
import d.a.a.k.sql.Property;
import d.a.a.k.sql.QueryBuilder;
import d.a.a.k.sql.Relations;
import d.a.a.k.sql.RowCursor;
import d.a.a.k.sql.SortOrder;
import app.util.CollectionUtils;
import app.util.Logger;

import com.melsaro.app3arabilib.core.AppContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RecordRepository
{
    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static RecordRepository instance = new RecordRepository();

    private RecordRepository()
    {
    }

    /**
     * When there are tables to attach, this works on a copy so that attachments never land on the
     * shared database object; with an empty map the original is returned as is. Each map key
     * becomes the attach alias for that database's file path, and removeColumns must later detach
     * the same keys from the returned object.
     */
    private <T extends Entity> Database withColumns(Database database, Map<String, Database> columns)
    {
        Database ret = database;
        if (!columns.isEmpty())
            ret = database.copy();
        for (Map.Entry<String, Database> entry : columns.entrySet()) {
            String tableName = entry.getKey();
            Database columnTable = entry.getValue();
            ((DatabaseWriter)ret).attachDatabase(columnTable.getPath(), tableName);
        }
        return ret;
    }

    private void removeColumns(Map<String,Database> columns, Database database)
    {
        if (!columns.isEmpty())
            for (String tableName : columns.keySet())
                ((DatabaseWriter)database).detachDatabase(tableName);
    }

    /**
     * Tries the cache first: every entity whose foreign key is set must find its related entity
     * cached, or the cache pass stops at the first miss. On a miss the whole join query runs and
     * the result overwrites the members already set from cache. Entities whose foreign key is null
     * are skipped in both passes.
     */
    private <T extends Entity> void loadRelation(List<T> enties, Property prop, QueryBuilder join, Entity... options)
    {
        boolean allInCache = true;
        for (T relationEntity : enties)
        {
            Integer cacheId = relationEntity.getIntegerField(prop.name(), null);
            if (cacheId == null)
                continue;
            // The foreign key value is used directly as the id of the related class in its cache.
            Entity entity = getCachedById(prop.type(), cacheId);
            if (entity != null)
                relationEntity.setCachedMember(prop.name(), entity);
            else {
                allInCache = false;
                break;
            }
        }
        if (allInCache)
            return;
        List<? extends Entity> relationList = queryAll(prop.type(), join, options);
        if (CollectionUtils.isEmpty(relationList))
            return;

        // Results are paired by id: each entity gets the joined row whose id is its foreign key.
        // Null rows and entities without a match are left untouched.
        for (T entity : enties) {
            Integer foreignKey = entity.getIntegerField(prop.name(), null);
            for (Entity relationEntity : relationList) {
                if (relationEntity != null && foreignKey != null && foreignKey == relationEntity.getId())
                    entity.setCachedMember(prop.name(), relationEntity);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends Entity> T getCachedById(Class<T> classType, Integer id)
    {
        return (T) EntityCache.forClass(classType).get(id);
    }

    /**
     * Rows are fetched all at once, with no size cap, before the cursor is closed. A row without
     * an id adds a null entry, so the result can contain nulls. If a new entity cannot be created,
     * the cursor is closed and null is returned instead of a list.
     */
    private <T extends Entity> List<T> readRows(Database database, QueryBuilder query, Class<T> classType)
    {
        List<T> ret = new ArrayList<>();
        RowCursor cursor = database.query(query);
        if (cursor == null)
            return ret;

        List<DataRow> records = cursor.fetchRows(Integer.MAX_VALUE);
        for (DataRow row : records)
        {
            Integer id = row.getInteger(Entity.ID);
            if (id == null) {
                ret.add(null);
                continue;
            }
            // A cached instance is returned as it is, and the fresh row is not copied into it, so
            // a cached entity keeps its in-memory state.
            T entity = getCachedById(classType, id);
            if (entity == null) {
                try {
                    entity = classType.newInstance();
                } catch (InstantiationException e) {
                    Logger.logException(e);
                    try { cursor.close(); }  catch (IOException ex) { Logger.logException(ex);}
                    return null;
                } catch (IllegalAccessException e) {
                    Logger.logException(e);
                    try { cursor.close(); }  catch (IOException ex) { Logger.logException(ex);}
                    return null;
                }
                entity.setDataRow(row);
                entity.setDatabaseRowBound(true);

                // Only newly built entities are cached, and only when the cache provider has a
                // cache for this class.
                if (isCachingEnabled(classType))
                    cacheModelOfClass(classType, entity);
            }
            ret.add(entity);
        }
        try { cursor.close(); }  catch (IOException ex) { Logger.logException(ex);}
        return ret;
    }

    public static RecordRepository getInstance()
    {
        return instance;
    }

    /**
     * Collects every database, other than the one being queried, that holds the main table or a
     * joined table, so each can be attached before the query runs. Keys add System.nanoTime() to
     * the database name to give a distinct attach alias; containsValue keeps any database from
     * being attached twice.
     */
    private Map<String, Database> collectJoinedTables(QueryBuilder select, Database original, Entity[] options)
    {
        Set<String> tables = select.getJoins();
        Map<String, Database> tableObj = new HashMap<>();
        Database mainTable = DatabaseManager.getInstance().getDatabaseForTable(select.getTable(), options);

        if (mainTable != null && !original.equals(mainTable) && !tableObj.containsValue(mainTable))
            tableObj.put(mainTable.getName() + System.nanoTime(), mainTable);

        for (String tableName : tables) {
            Database joinedTable = DatabaseManager.getInstance().getDatabaseForTable(tableName, options);
            if (!original.equals(joinedTable) && !tableObj.containsValue(joinedTable))
                tableObj.put(joinedTable.getName() + System.nanoTime(), joinedTable);
        }
        return tableObj;
    }

    /**
     * Removes all entities whose ids are listed in the given exclusion from the results.
     */
    private <T extends Entity> void removeExcludedIds(List<T> results, Class<T> classType, IdExclusion options)
    {
        if (options == null || options.ids() == null)
            return ;
        // Walks backwards so that removing index i does not shift the entries still to be visited.
        for (int i = results.size()-1; i>=0; i--)
        {
            T result = results.get(i);
            for (int id: options.ids()) {
                if (id == result.getId())
                    results.remove(i);
            }
        }
    }

    /**
     * A null order leaves the query unsorted; otherwise value() is the column passed to asc or
     * desc.
     */
    private <T extends Entity> void applySortOrder(SortOrder columnOrder, QueryBuilder select)
    {
        if (columnOrder == null)
            return ;

        if (columnOrder.getDirection() == SortOrder.Direction.ASCENDING) {
            select.orderBy();
            select.asc(columnOrder.value());
        }
        else {
            select.orderBy();
            select.desc(columnOrder.value());
        }
    }

    /**
     * Decided per entity instance, whereas isCachingEnabled asks the cache provider about a whole
     * class.
     */
    private <T extends Entity> boolean shouldCache(Entity entity)
    {
        return entity.isCacheEnabled();
    }

    private <T extends Entity> boolean isCachingEnabled(Class<T> classType)
    {
        return AppContext.getCore().getCacheProvider().hasCache(classType);
    }

    private void cacheModel(Entity cache)
    {
        EntityCache.forClass(cache.getClass()).put(cache);
    }


    private <T extends Entity> void cacheModelOfClass(Class<T> classType, T cache) {
        EntityCache.forClass(classType).put(cache);
    }


    /**
     * The table name is the class's simple name, so a class Foo reads table Foo. Each declared
     * relation Property names a foreign key field and a related type.
     */
    public <T extends Entity> List<T> findAll(Class<T> classType, SortOrder columnOrder, Entity... options)
    {
        String tableName = classType.getSimpleName();
        QueryBuilder select = QueryBuilder.select();
        select.from(tableName);
        applySortOrder(columnOrder, select);
        List<T> entityList = queryAll(classType, select, options);
        // load the relations declared for the class
        Relations relationAnnotation = AppContext.getCore().getCacheManager().getRelations(classType);
        if (relationAnnotation == null || relationAnnotation.value() == null)
            return entityList;

        for (Property prop : relationAnnotation.value())
        {
            Class<? extends Entity> relationClass = prop.type();
            String relationTableName = relationClass.getSimpleName();
            String relationFieldPath = relationTableName + ".id";
            String foreignKeyPath = tableName + "." + prop.name();

            // For a Property with name ownerId and type User on class Item, this builds a select
            // of User.* from Item left join User on Item.ownerId = User.id, which loadRelation
            // then pairs by id.
            QueryBuilder join = QueryBuilder.select(relationTableName+".*");
            join.from(tableName);
            join.leftJoin(relationTableName);
            join.on(foreignKeyPath, relationFieldPath);

            loadRelation(entityList, prop, join, options);
        }
        return entityList;
    }

    public <T extends Entity> List<T> findWhere(Class<T> classType, String fieldName, QueryBuilder.Operator operator, Object value, SortOrder sort, Entity... options)
    {
        return findByFilters(classType, Collections.singletonList(new FieldFilter(fieldName, operator, value)), sort, options);
    }

    public <T extends Entity> List<T> findWhereEqual(Class<T> classType, String fieldName, Object value, SortOrder sort, Entity... options)
    {
        return findWhere(classType, fieldName, QueryBuilder.Operator.EQUAL, value, sort, options);
    }

    /**
     * A limit of 0 or less means no limit; findByFilters passes 0.
     */
    public <T extends Entity> List<T> findFiltered(Class<T> classType, List<FieldFilter> fieldFilters, SortOrder sortColumn, int limit, Entity... options)
    {
        String tableName = classType.getSimpleName();
        QueryBuilder select = QueryBuilder.select();
        select.from(tableName);
        if (!CollectionUtils.isEmpty(fieldFilters)) {
            for (int i=0; i < fieldFilters.size(); i++) {
                // The first filter opens the WHERE clause and each later one is joined with AND,
                // so the filters are always combined with AND.
                if (i == 0)
                    select.where();
                else
                    select.and();
                select.condition(fieldFilters.get(i));
            }
        }
        if (limit > 0)
            select.limit(limit);
        applySortOrder(sortColumn, select);
        List<T> entityList = queryAll(classType, select, options);

        // load the relations declared for the class
        Relations relationAnnotation = AppContext.getCore().getCacheManager().getRelations(classType);
        if (relationAnnotation == null || relationAnnotation.value() == null)
            return entityList;

        for (Property prop : relationAnnotation.value())
        {
            Class<? extends Entity> relationClass = prop.type();
            String relationTableName = relationClass.getSimpleName();
            String relationFieldPath = relationTableName + ".id";
            String foreignKeyPath = tableName + "." + prop.name();

            QueryBuilder join = QueryBuilder.select(relationTableName+".*");
            join.from(tableName);
            join.leftJoin(relationTableName);
            join.on(foreignKeyPath, relationFieldPath);
            if (!CollectionUtils.isEmpty(fieldFilters)) {
                for (int i=0; i < fieldFilters.size(); i++) {
                    if (i == 0)
                        join.where();
                    else
                        join.and();
                    FieldFilter f = fieldFilters.get(i);
                    // A plain FieldFilter has its column prefixed with the main table name,
                    // because the join query has two tables and a bare column could be ambiguous.
                    // Subclasses of FieldFilter are added as they are.
                    if (f.getClass().equals(FieldFilter.class))
                        join.addCondition(f.getOperator(), tableName + "."+ f.getColumn(), f.getValues().toArray());
                    else
                        join.condition(f);
                }
            }
            // The main query's limit is repeated on the join, so relation rows come from at most
            // the same number of main rows.
            if (limit > 0)
                join.limit(limit);

            loadRelation(entityList, prop, join, options);
        }
        return entityList;
    }

    public <T extends Entity> List<T> findByFilters(Class<T> classType, List<FieldFilter> fieldFilters, SortOrder sortColumn, Entity... options)
    {
        return findFiltered(classType, fieldFilters, sortColumn, 0, options);
    }

    /**
     * Returns false when no database is found or the delete fails. In both cases the entity stays
     * bound and cached.
     */
    public boolean delete(Entity entity, Entity... options)
    {
        Database database = DatabaseManager.getInstance().getDatabase(entity.getClass(), options);
        if (database == null) {
            Logger.error("Database is null when trying delete %s", entity);
            return false;
        }
        // The deletion handler runs before the row is removed, so it still sees the record in the
        // database.
        AppContext.getCore().getDeletionHandler().beforeDelete(entity.getClass(), options);

        try {
            QueryBuilder delete = QueryBuilder.delete();
            delete.from(entity.getClass().getSimpleName());
            delete.where();
            delete.equal(Entity.ID, entity.getId());
            database.delete(delete);
        } catch (DbErrors.DatabaseException e) {
            Logger.logException(e);
            return false;
        }
        // Clearing the bound flag makes a later save insert the entity again instead of updating a
        // missing row.
        entity.setDatabaseRowBound(false);

        if (shouldCache(entity))
            EntityCache.forClass(entity.getClass()).remove(entity);
        return true;
    }

    /**
     * A cache hit skips the database entirely; otherwise a select by id goes through queryFirst,
     * which also caches what it builds.
     */
    public <T extends Entity> T findById(Class<T> classType, Integer id, Entity... options)
    {
        T ret = getCachedById(classType, id);
        if (ret != null)
            return ret;

        QueryBuilder select = QueryBuilder.select();
        select.from(classType.getSimpleName());
        select.where();
        select.equal(Entity.ID, id);

        return queryFirst(classType, select, options);
    }

    public boolean insert(Entity entity, Entity... options)
    {
        Database database = DatabaseManager.getInstance().getDatabase(entity.getClass(), options);
        if (database == null) {
            Logger.error("Database is null when trying to insert %s", entity);
            return false;
        }
        int insertedId;
        try {
            // The id the database returns is only used when the entity has no id of its own.
            insertedId = database.insert(entity.getClass().getSimpleName(), entity.getDataRow());
        } catch (DbErrors.DatabaseException e) {
            Logger.logException(e);
            return false;
        }

        if (!entity.hasId())
            entity.setId(insertedId);    // set the entity id if id field not explicitly set in data row.

        // Marks the entity as stored, so the next save calls update instead of insert.
        entity.setDatabaseRowBound(true);

        if (shouldCache(entity))
            cacheModel(entity);
        return true;
    }

    /**
     * Returns an empty list when no database is found, or null when readRows cannot create an
     * entity. Joined tables are attached to a copy before the query and detached from that copy
     * afterwards.
     */
    public <T extends Entity> List<T> queryAll(Class<T> classType, QueryBuilder queryBuilder, Entity... options)
    {
        Database database = DatabaseManager.getInstance().getDatabase(classType, options);
        if (database == null) {
            Logger.error("Database is null when trying get query %s for class type %s", queryBuilder, classType);
            return Collections.emptyList();
        }
        Map<String, Database> joinTables = collectJoinedTables(queryBuilder, database, options);
        Database clonedDatabase = withColumns(database, joinTables);  // get a clone object from original database
        List<T> results = readRows(clonedDatabase, queryBuilder, classType);
        removeColumns(joinTables, clonedDatabase);
        // Passing null makes removeExcludedIds return at once, so no ids are filtered here.
        removeExcludedIds(results, classType, null);
        return results;
    }

    /**
     * Queries the class's own database without attaching any joined tables, and returns the first
     * entity, or null when there are no rows. A first row without an id also gives null.
     */
    public <T extends Entity> T queryFirst(Class<T> classType, QueryBuilder query, Entity... options)
    {
        Database database = DatabaseManager.getInstance().getDatabase(classType, options);
        if (database == null) {
            Logger.error("Database is null when trying get query %s for class type %s", query, classType);
            return null;
        }
        List<T> results = readRows(database, query, classType);
        if (results == null || results.isEmpty())
            return null;
        return results.get(0);
    }

    /**
     * Saves data row to database. If model represents a record in database the row will be updated, otherwise inserted.
     * <li>Updates dates only when data row has changed.
     *
     * @return <tt>true</tt> If entity is saved (updated or inserted), otherwise <tt>false</tt> if error occurred or data row was empty
     */
    public boolean save(Entity entity, Entity... options)
    {
        // A bound entity with no changes counts as saved without touching the database. An unbound
        // entity with an empty row is rejected. Example: a freshly built entity with fields set is
        // unbound and non-empty, so updateDates runs and then insert.
        if (entity.isDatabaseRowBound())
        {
            if (!entity.isDirty())
                return true;
        }
        // do not insert an empty data row.
        else if (entity.getDataRow().isEmpty())
            return false;

        entity.updateDates();
        return entity.isDatabaseRowBound() ? update(entity, options) : insert(entity, options);
    }

    /**
     * Writes only the dirty columns, matched by the entity's id.
     */
    public boolean update(Entity entity, Entity... options)
    {
        Database database = DatabaseManager.getInstance().getDatabase(entity.getClass(), options);
        if (database == null) {
            Logger.error("Database is null when trying to database %s", entity);
            return false;
        }
        // Takes the dirty columns and clears their dirty marks before the write; on failure the
        // same keys are marked dirty again, so a later save retries them.
        DataRow dirtyRow = entity.resetDirtyFields();
        try {
            QueryBuilder update = QueryBuilder.update(entity.getClass().getSimpleName());
            update.setData(dirtyRow);
            update.where();
            update.equal(Entity.ID, entity.getId());
            database.update(update);
        } catch (DbErrors.DatabaseException e) {
            Logger.logException(e);
            entity.markFieldsDirty(dirtyRow.getKeys());    //will mark fields again so can update later
            return false;
        }

        // Re-putting the entity keeps the cache entry pointing at this instance after the update.
        if (shouldCache(entity))
            cacheModel(entity);
        return true;
    }

    /**
     * When the row has an id, the existing entity, from cache or database, is found and the row is
     * merged into it with updateDataRow. With no id, or no record for it, a new instance gets the
     * row but is not marked as bound here, so a later save inserts it. Returns null if the class
     * cannot be instantiated.
     */
    public <T extends Entity> T fromDataRow(Class<T> classType, DataRow rowData, Entity... options)
    {
        Integer entityId = rowData.getInteger(Entity.ID);
        T entity = null;

        if (entityId != null)
           entity = findById(classType, entityId, options);

        if (entity == null) {
            try {
                entity = classType.newInstance();
            } catch (InstantiationException e) {
                Logger.logException(e);
                return null;
            } catch (IllegalAccessException e) {
                Logger.logException(e);
                return null;
            }
            entity.setDataRow(rowData);
        }
        else
            entity.updateDataRow(rowData);  // update data row.

        return entity;
    }
}
