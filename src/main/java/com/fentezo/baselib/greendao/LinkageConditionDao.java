/*
 * Persists LinkageCondition objects to an SQLite table through greenDAO, storing the deviceStatus
 * JsonObject as JSON text through JsonObjectConverter. bindValues fills insert and update
 * statements and converts the status to text. readEntity turns each row back into an object and
 * parses the text into a new JsonObject. The generated _id travels back to the object through
 * updateKeyAfterInsert.
 */
package com.fentezo.baselib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentezo.baselib.beans.LinkageCondition;
import com.google.gson.JsonObject;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps LinkageCondition (联动条件) to table LINKAGE_CONDITION, keyed by the AUTOINCREMENT "_id" column
 * held in autoId, which is null until the entity is inserted.
 */
public class LinkageConditionDao extends AbstractDao<LinkageCondition, Long> {

    public static final String TABLENAME = "LINKAGE_CONDITION";

    /**
     * Properties of entity LinkageCondition.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property AutoId = new Property(0, Long.class, "autoId", true, "_id");
        public final static Property LinkageId = new Property(1, int.class, "linkageId", false, "LINKAGE_ID");
        public final static Property DeviceId = new Property(2, int.class, "deviceId", false, "DEVICE_ID");
        public final static Property Condition = new Property(3, int.class, "condition", false, "CONDITION");
        /**
         * DeviceStatus is declared as String because the column holds the converted text, while
         * the entity field is a JsonObject.
         */
        public final static Property DeviceStatus = new Property(4, String.class, "deviceStatus", false, "DEVICE_STATUS");
    }

    /**
     * The converter keeps no state, so both bindValues overloads and readEntity share this one
     * instance.
     */
    private final JsonObjectConverter deviceStatusConverter = new JsonObjectConverter();

    public LinkageConditionDao(DaoConfig config) {
        super(config);
    }

    public LinkageConditionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // No index is declared on LINKAGE_ID or DEVICE_ID, so SQLite scans the whole table for
        // queries filtered by either column.
        db.execSQL("CREATE TABLE " + constraint + "\"LINKAGE_CONDITION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: autoId
                "\"LINKAGE_ID\" INTEGER NOT NULL ," + // 1: linkageId
                "\"DEVICE_ID\" INTEGER NOT NULL ," + // 2: deviceId
                "\"CONDITION\" INTEGER NOT NULL ," + // 3: condition
                "\"DEVICE_STATUS\" TEXT );"); // 4: deviceStatus
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LINKAGE_CONDITION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LinkageCondition entity) {
        // The statement is reused, so clearing comes first; a null autoId or status then binds
        // NULL rather than the previous entity's value.
        stmt.clearBindings();

        Long autoId = entity.getAutoId();
        if (autoId != null) {
            // A null autoId leaves _id NULL, so SQLite generates the next AUTOINCREMENT value.
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getLinkageId());
        stmt.bindLong(3, entity.getDeviceId());
        stmt.bindLong(4, entity.getCondition());

        JsonObject deviceStatus = entity.getDeviceStatus();
        // A null status is left unbound and stored as NULL, so the converter runs only on a
        // non-null object; {"on":1} is stored as the text {"on":1}.
        if (deviceStatus != null) {
            stmt.bindString(5, deviceStatusConverter.convertToDatabaseValue(deviceStatus));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LinkageCondition entity) {
        // Mirrors the DatabaseStatement overload, so changes must be made to both.
        stmt.clearBindings();

        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getLinkageId());
        stmt.bindLong(3, entity.getDeviceId());
        stmt.bindLong(4, entity.getCondition());

        JsonObject deviceStatus = entity.getDeviceStatus();
        if (deviceStatus != null) {
            stmt.bindString(5, deviceStatusConverter.convertToDatabaseValue(deviceStatus));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when _id is NULL, as for a row read before its key exists.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LinkageCondition readEntity(Cursor cursor, int offset) {
        LinkageCondition entity = new LinkageCondition();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LinkageCondition entity, int offset) {
        // Offsets follow the Properties ordinals: deviceStatus, ordinal 4, is read at offset + 4
        // and bound at index 5.
        entity.setAutoId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLinkageId(cursor.getInt(offset + 1));
        entity.setDeviceId(cursor.getInt(offset + 2));
        entity.setCondition(cursor.getInt(offset + 3));
        // The isNull check keeps a NULL column as a null status. Parsing throws a Gson exception
        // if the stored text is not a JSON object.
        entity.setDeviceStatus(cursor.isNull(offset + 4) ? null : deviceStatusConverter.convertToEntityProperty(cursor.getString(offset + 4)));
    }

    @Override
    protected final Long updateKeyAfterInsert(LinkageCondition entity, long rowId) {
        // Setting autoId makes hasKey true, so a later save updates this row.
        entity.setAutoId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LinkageCondition entity) {
        if (entity != null) {
            return entity.getAutoId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LinkageCondition entity) {
        // The entity must not be null, and a non-null autoId sends save down the update path.
        return entity.getAutoId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
