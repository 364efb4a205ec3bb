/*
 * Holds one persisted row as a typed DataRow and tracks which of its fields have changed since the
 * last reset. Constructors and setDataRow pass incoming rows through normalizeFields, which
 * coerces values using the subclass's getFieldTypes map and moves undeclared keys into a separate
 * extra-field map. Every typed setter writes the row and then calls updateField, which stamps the
 * created and modified dates and adds the field name to the dirty set. Persistence code reads that
 * set through getDirtyFields or resetDirtyFields. Saving, deleting and bulk lookup all go through
 * the RecordRepository singleton, and save first assigns a generated id when the row has none.
 */
package app.db.repository;

import d.a.a.k.sql.DataRow;
import d.a.a.k.sql.FieldFilter;
import d.a.a.k.sql.QueryBuilder;
import d.a.a.k.sql.SortOrder;
import app.util.CollectionUtils;
import app.util.Logger;
import app.util.StringUtils;
import app.util.TimeUtils;
import com.melsaro.app3arabilib.core.AppContext;
import app.util.Identifiable;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * entity class that represents a persisted data row.
 */
public abstract class Entity implements Identifiable, Serializable, Cloneable {

    public static final String CREATED_DATE = "createdDate";
    public static final String ID = "id";
    public static final String MODIFIED_DATE = "modifiedDate";
    public static final int NULL_ID = 0;
    /**
     * Returned by getCreatedDate and getModifiedDate when the row holds no value for those fields.
     */
    public static final Date NULL_DATE = new Date(0);
    public static final Entity[] EMPTY_ENTITY_ARRAY = new Entity[0];
    /**
     * Shared by every entity of every subclass; generateTimeBaseId increments it under the
     * Entity.class lock, so concurrent calls each get a distinct value.
     */
    private static long sGeneratedIdCounter;
    /**
     * Set only on copies made by clone, and delete refuses to run while it is true.
     */
    private boolean mCloned;
    private boolean mDatabaseRowBound;
    /**
     * Lazy cache of the id field. setId fills it, while resetId and setDataRow clear it so getId
     * rereads the row.
     */
    private Integer mId;
    private boolean mTrackingChange;

    private DataRow mDataRow;
    /**
     * Holds row keys that are missing from getFieldTypes. They never reach mDataRow, so serialize
     * and getDirtyFields do not include them.
     */
    private Map<String, Object> mExtraFields;
    /**
     * Names written since the last reset. The set also serves as the lock for every read and
     * update of itself.
     */
    private Set<String> mDirtyFieldNames;

    /**
     * Parses a list such as "1,3-5" into ids [1, 3, 4, 5] and loads them with a single IN filter.
     * Empty input, a reversed range like "5-3", a part like "1-2-3", or any non-numeric part logs
     * an error and returns null.
     */
    public static <T extends Entity> List<T> all(Class<T> clazz, String input, SortOrder sortOrder,
                                                 Entity... relatedEntities) {
        if (StringUtils.isEmpty(input))
            return null;

        // A leading minus such as "-5" splits into ["", "5"], and parsing the empty string throws,
        // so negative ids end in the null return.
        List<Long> ids = new ArrayList<>();
        try {
            for (String part : input.split(",")) {
                if (part.contains("-")) {
                    String[] range = part.split("-");
                    if (range.length != 2) {
                        Logger.error("Invalid range format");
                        return null;
                    }
                    Long start = Long.parseLong(range[0]);
                    Long end = Long.parseLong(range[1]);
                    if (start > end) {
                        Logger.error("Invalid range format");
                        return null;
                    }
                    for (long i = start; i <= end; i++)
                        ids.add(i);
                } else {
                    ids.add(Long.parseLong(part));
                }
            }
        } catch (NumberFormatException e) {
            Logger.error("Invalid range format");
            return null;
        }

        List<T> res = new ArrayList<>();
        // Input made only of commas, such as ",", splits into no parts, so an empty list is
        // returned without querying.
        if (CollectionUtils.isEmpty(ids))
            return res;

        FieldFilter filter = new FieldFilter(ID, QueryBuilder.Operator.IN, ids.toArray());
        List filters = Collections.singletonList(filter);
        return RecordRepository.getInstance().findByFilters(clazz, filters, sortOrder, relatedEntities);
    }

    public static <T extends Entity> T from(Class<T> type, DataRow dataRow, Entity... relatedEntities) {
        return RecordRepository.getInstance().fromDataRow(type, dataRow, relatedEntities);
    }

    /**
     * mExtraFields must exist before normalizeFields runs, because that method stores undeclared
     * keys into it.
     */
    protected Entity(DataRow dataRow) {
        mExtraFields = new HashMap<>();
        mDataRow = normalizeFields(dataRow);
        mDirtyFieldNames = new HashSet<>();
    }

    public Entity() {
        mDataRow = new DataRow();
        mExtraFields = new HashMap<>();
        mDirtyFieldNames = new HashSet<>();
    }


    /**
     * Two entities are equal when they share a class and an id, so two unsaved instances of the
     * same class, both with id 0, compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        return o != null && getClass() == o.getClass() && getId() == ((Entity) o).getId();
    }

    /**
     * Ignores relatedEntities and always passes date 0, so the result mixes only the current time
     * and the counter.
     */
    protected int generateId(Entity[] relatedEntities) {
        return generateTimeBaseId(0L);
    }

    public boolean delete(Entity... relatedEntities) {
        if (mCloned)
            throw new IllegalStateException("Cloned object cann't be deleted!");

        boolean result = RecordRepository.getInstance().delete(this, relatedEntities);
        if (!result) {
            Logger.error("Error in deleting entity from database: %s", this);
        }
        return result;
    }

    /**
     * Builds a new row from the current values of the dirty names, read at call time rather than
     * when each field was marked.
     */
    public DataRow getDirtyFields() {
        DataRow dataRow = new DataRow();
        synchronized (mDirtyFieldNames) {
            for (String fieldName : mDirtyFieldNames)
                dataRow.put(fieldName, mDataRow.get(fieldName));
        }
        return dataRow;
    }

    public Object getExtraField(String name) {
        return mExtraFields.get(name);
    }

    @Override
    public int getId() {
        // A missing id reads as NULL_ID (0) and is cached the same way as a real id.
        if (mId == null)
            mId = getIntegerField(ID, NULL_ID);
        return mId;
    }

    /**
     * Follows equals by hashing on the id alone, so a change of id also changes the hash.
     */
    @Override
    public int hashCode() {
        return getId();
    }


    public boolean isDatabaseRowBound() {
        return mDatabaseRowBound;
    }

    public boolean isDirty() {
        return !mDirtyFieldNames.isEmpty();
    }

    public boolean isTrackingChange() {
        return mTrackingChange;
    }

    /**
     * Lets package code mark fields dirty without writing them, for example to put back names
     * taken earlier by resetDirtyFieldNames.
     */
    void markFieldsDirty(Set<String> fieldNames) {
        synchronized (mDirtyFieldNames) {
            mDirtyFieldNames.addAll(fieldNames);
        }
    }

    public DataRow getDataRow() {
        return mDataRow;
    }

    /**
     * Normalizes the value types of the row according to the declared field types.
     * Fields without a declared type are kept as extra fields.
     *
     * @param dataRow the row to normalize.
     * @return returns a new normalized object.
     */
    protected DataRow normalizeFields(DataRow dataRow) {
        // Only INTEGER, LONG, DOUBLE and BOOLEAN values are converted. Keys declared with any
        // other type keep their value unchanged.
        Map<String, FieldType> fieldTypes = getFieldTypes();
        final Set<String> allowedFields = new HashSet<>(fieldTypes.keySet());
        DataRow normalizedRow = new DataRow();

        for (Map.Entry<String, Object> entry : dataRow.getValues()
                .entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (!allowedFields.contains(key)) {
                mExtraFields.put(key, value);
                continue;
            }

            FieldType fieldType = fieldTypes.get(key);
            if (fieldType != null) {
                switch (fieldType) {
                    case INTEGER:
                        if (value instanceof Number)
                            value = ((Number) value).intValue();
                        break;

                    case LONG:
                        if (value instanceof Number)
                            value = ((Number) value).longValue();
                        break;

                    case DOUBLE:
                        if (value instanceof Number)
                            value = ((Number) value).doubleValue();
                        break;

                    case BOOLEAN:
                        if (value instanceof Number)
                            value = Math.max(0, Math.min(1, ((Number) value).longValue()));
                        else if (value instanceof Boolean)
                            value = (Boolean) value ? 1L : 0L;
                        else if (value == null)
                            value = 0L;
                        else
                            value = Boolean.valueOf(value.toString()) ? 1L : 0L;
                        break;
                }
            }

            normalizedRow.put(key, value);
        }


        return normalizedRow;
    }

    /**
     * Returns a copy before clearing, so the caller keeps the names even after the shared set is
     * emptied.
     */
    Set<String> resetDirtyFieldNames() {
        synchronized (mDirtyFieldNames) {
            Set<String> dirtyFieldNames = new HashSet<>(mDirtyFieldNames);
            mDirtyFieldNames.clear();
            return dirtyFieldNames;
        }
    }

    public DataRow resetDirtyFields() {
        // Holding the lock across both calls keeps any field from being marked between the
        // snapshot and the clear. The nested synchronized blocks are fine because Java monitors
        // are reentrant.
        synchronized (mDirtyFieldNames) {
            DataRow dataRow = getDirtyFields();
            resetDirtyFieldNames();
            return dataRow;
        }
    }

    public void resetId() {
        // Writes the row directly instead of calling setIntegerField, so clearing the id neither
        // marks a field dirty nor touches the dates.
        mDataRow.put(ID, null);
        mId = null;
    }

    public boolean save() {
        return save(EMPTY_ENTITY_ARRAY);
    }

    public Map<String, Object> serialize() {
        return mDataRow.toMap();
    }

    /**
     * Replaces the whole row without changing the dirty set, and clears the cached id so getId
     * reads the new row.
     */
    public void setDataRow(DataRow dataRow) {
        mDataRow = normalizeFields(dataRow);
        mId = null;
        if (mDatabaseRowBound) {
            mDatabaseRowBound = false;
            Logger.warning("Entity was database bound, now it's unbound!");
        }
    }

    /**
     * Sets whether the entity is bound to a database row.
     */
    void setDatabaseRowBound(boolean databaseRowBound) {
        mDatabaseRowBound = databaseRowBound;
    }

    public void setTrackingChange(boolean trackingChange) {
        mTrackingChange = trackingChange;
    }


    @Override
    public String toString() {
        return mDataRow.toString();
    }

    /**
     * Merges a row into the current one. A non-null id and modifiedDate from the incoming row are
     * skipped. Every other value is copied, but only values that differ from the stored one go
     * through updateField, so unchanged fields stay clean and do not bump the dates.
     */
    protected void updateDataRow(DataRow dataRow) {
        DataRow normalized = normalizeFields(dataRow);
        for (String fieldName : normalized.getKeys()) {
            if ((ID.equals(fieldName) && normalized.get(ID) != null) || MODIFIED_DATE.equals(fieldName))
                continue;

            Object oldValue = mDataRow.get(fieldName);
            Object newValue = normalized.get(fieldName);
            boolean changed = (oldValue == null && newValue != null) ||
                    (oldValue != null && newValue == null) ||
                    (oldValue != null && newValue != null && !oldValue.equals(newValue));

            mDataRow.put(fieldName, normalized.get(fieldName));

            if (changed)
                updateField(fieldName);
        }
    }

    /**
     * Fills createdDate only when it is missing, while modifiedDate is refreshed on every call.
     */
    void updateDates() {
        if (mDataRow.get(CREATED_DATE) == null)
            updateCreatedDate();
        updateModifiedDate();
    }

    /**
     * Copies the row, the dirty set and the extra fields so the copy can change without affecting
     * the source. The copy starts unbound and untracked, and is flagged so delete rejects it.
     */
    @Override
    public Entity clone() {
        Entity entity = null;
        try {
            entity = (Entity) super.clone();
            entity.mDatabaseRowBound = false;
            entity.mDataRow = mDataRow.clone();
            entity.mDirtyFieldNames = new HashSet<>(mDirtyFieldNames);
            entity.mExtraFields = new HashMap<>(mExtraFields);
            entity.mTrackingChange = false;
            entity.mCloned = true;
        } catch (CloneNotSupportedException e) {
            Logger.logException(e);
        }
        return entity;
    }

    /**
     * Takes bytes 0 to 3 of date, bytes 0 to 2 of the current millis and byte 0 of the counter.
     * Because the buffers are little-endian, these are the low-order bytes. It then XORs the two
     * four-byte halves, which are read big-endian by the default ByteBuffer order. With date 0 the
     * first half is zero, so the id is the absolute value of the second half.
     */
    protected int generateTimeBaseId(long date) {
        long counter;
        synchronized (Entity.class) {
            counter = ++sGeneratedIdCounter;
        }
        byte[] timeA = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(date).array();
        byte[] timeB = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
                .putLong(System.currentTimeMillis()).array();
        byte[] timeC = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(counter).array();
        byte[] timeMix = new byte[]{timeA[0], timeA[1], timeA[2], timeA[3], timeB[0], timeB[1], timeB[2], timeC[0]};
        // Both halves of the mix count: the date bytes, then the time and counter bytes.
        return Math.abs(ByteBuffer.wrap(timeMix).getInt(0) ^ ByteBuffer.wrap(timeMix).getInt(4));
    }

    private void markFieldDirty(String fieldName) {
        synchronized (mDirtyFieldNames) {
            mDirtyFieldNames.add(fieldName);
        }
    }

    /**
     * Date fields exempt themselves from their own stamping, which ends the recursion through
     * setDateField. On a new entity, setting "name" stamps createdDate, then modifiedDate twice,
     * and leaves {name, createdDate, modifiedDate} dirty.
     */
    private void updateField(String fieldName) {
        if (!fieldName.equals(CREATED_DATE) && mDataRow.get(CREATED_DATE) == null)
            updateCreatedDate();
        if (!fieldName.equals(MODIFIED_DATE))
            updateModifiedDate();

        markFieldDirty(fieldName);
    }

    protected void updateCreatedDate() {
        setDateField(CREATED_DATE, new Date());
    }

    protected void updateModifiedDate() {
        setDateField(MODIFIED_DATE, new Date());
    }

    public Date getCreatedDate() {
        return getDateField(CREATED_DATE, NULL_DATE);
    }

    public Date getModifiedDate() {
        return getDateField(MODIFIED_DATE, NULL_DATE);
    }

    protected byte[] getBinaryField(String key, byte[] defaultValue) {
        byte[] value = mDataRow.getBinary(key);
        if (value == null)
            return defaultValue;

        return value;
    }


    /**
     * A null stored value gives defaultValue. Any non-zero long reads as true, matching the 0/1
     * form that normalizeFields and setBooleanField store.
     */
    protected Boolean getBooleanField(String key, Boolean defaultValue) {
        Long field = getLongField(key);
        return field == null ? defaultValue : (field != 0);
    }

    protected Date getDateField(String key, Date defaultValue) {
        Date value = getDateField(key);
        if (value == null)
            return defaultValue;

        return value;
    }

    protected Double getDoubleField(String key, Double defaultValue) {
        Double value = getDoubleField(key);
        if (value == null)
            return defaultValue;
        return value;
    }

    protected Integer getIntegerField(String key, Integer defaultValue) {
        Integer value = getIntegerField(key);
        if (value == null)
            return defaultValue;
        return value;
    }

    protected Long getLongField(String key, Long defaultValue) {
        Long value = getLongField(key);
        if (value == null)
            return defaultValue;
        return value;
    }

    protected String getStringField(String key, String defaultValue) {
        String value = getStringField(key);
        if (value == null)
            return defaultValue;
        return value;
    }

    public boolean save(Entity... relatedEntities) {
        return save(mTrackingChange, relatedEntities);
    }

    protected Boolean getBooleanField(String key) {
        Long longField = getLongField(key);
        if (longField == null)
            return null;
        return longField != 0;
    }

    /**
     * Reverses setDateField by turning the stored long back into a Date through TimeUtils.toDate.
     */
    protected Date getDateField(String key) {
        Long longField = getLongField(key);
        if (longField == null)
            return null;
        return TimeUtils.toDate(longField);
    }

    private Double getDoubleField(String key) {
        return mDataRow.getDouble(key);
    }

    private Object getField(String key) {
        return mDataRow.get(key);
    }

    private Integer getIntegerField(String key) {
        return mDataRow.getInteger(key);
    }

    protected String getStringField(String key) {
        return mDataRow.getString(key);
    }

    private Long getLongField(String key) {
        return mDataRow.getLong(key);
    }

    /**
     * Declares each persisted field and its type. Keys absent from this map are treated as extra
     * fields and are not stored in the row.
     */
    protected abstract Map<String, Entity.FieldType> getFieldTypes();

    /**
     * Swaps in the given tracking flag only for the repository call and restores the old flag
     * afterwards. A generated id equal to NULL_ID is not assigned, so the row stays without an id.
     */
    public synchronized boolean save(boolean trackingChange, Entity... relatedEntities) {
        boolean oldTrackingChange = mTrackingChange;
        mTrackingChange = trackingChange;
        if (!hasId()) { // an entity without an id gets a generated time-based one
            int id = generateTimeBaseId(0L);
            if (id != NULL_ID)
                setId(id);
        }
        boolean result = RecordRepository.getInstance().save(this, relatedEntities);
        if (!result) {
            Logger.error("Error in saving entity to database: %s", this);
        }
        mTrackingChange = oldTrackingChange;
        return result;
    }

    protected void setBinaryField(String key, byte[] value) {
        mDataRow.put(key, value);
        updateField(key);
    }

    protected void setBooleanField(String key, Boolean value) {
        // Stores booleans as 1L or 0L through setLongField, so they are marked dirty and stamped
        // like any long field.
        setLongField(key, (long) (value ? 1 : 0));
    }

    /**
     * True only when the id field holds a value. An explicit 0 counts as an id, even though getId
     * would also return 0 for a missing one.
     */
    public boolean hasId() {
        return getIntegerField(ID, null) != null;
    }

    protected void setId(int id) {
        mId = id;
        setIntegerField(ID, id);
    }

    protected abstract void setCachedMember(String key, Entity value);

    /**
     * Stores the date as the long returned by TimeUtils.toSeconds, and getDateField converts it
     * back.
     */
    protected void setDateField(String key, Date value) {
        setLongField(key, TimeUtils.toSeconds(value));
    }

    protected void setDoubleField(String key, Double value) {
        mDataRow.put(key, value);
        updateField(key);
    }

    protected void setIntegerField(String key, Integer value) {
        mDataRow.put(key, value);
        updateField(key);
    }

    protected void setLongField(String key, Long value) {
        mDataRow.put(key, value);
        updateField(key);
    }

    protected void setStringField(String key, String value) {
        mDataRow.put(key, value);
        updateField(key);
    }

    public int getCacheMaxSize() {
        // Looks up the limit per concrete subclass through the application's cache provider.
        return AppContext.getCore().getCacheProvider().getCacheMaxSize(getClass());
    }

    /**
     * Returns false for every entity unless a subclass overrides it.
     */
    public boolean isCacheEnabled() {
        return false;
    }

    /**
     * the type of field.
     */
    public enum FieldType {

        /**
         * integer field.
         */
        INTEGER,

        /**
         * long field.
         */
        LONG,

        /**
         * double field.
         */
        DOUBLE,

        /**
         * string field.
         */
        STRING,

        /**
         * boolean field.
         */
        BOOLEAN,

        /**
         * date field.
         */
        DATE,

        /**
         * object field.
         */
        OBJECT,

        /**
         * array field.
         */
        ARRAY,

        /**
         * binary field.
         */
        BINARY
    }

}
