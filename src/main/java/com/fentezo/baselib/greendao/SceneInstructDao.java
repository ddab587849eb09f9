/*
 * Converts SceneInstruct objects to and from rows of SCENE_INSTRUCT for greenDAO's AbstractDao. In
 * memory, deviceStatus is a Gson JsonObject; in the table it is stored as TEXT, and the single
 * deviceStatusConverter owned by this DAO converts it in both directions. bindValues serializes it
 * while filling the statement, and readEntity parses it back. Each row gets an AUTOINCREMENT id,
 * which updateKeyAfterInsert copies into autoId, so hasKey then turns a later save() into an
 * update.
 */
package com.fentezo.baselib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentezo.baselib.beans.SceneInstruct;
import com.google.gson.JsonObject;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps SceneInstruct (场景指令) to table SCENE_INSTRUCT, keyed by the AUTOINCREMENT "_id" column
 * held in autoId, which is null until the entity is inserted.
 */
public class SceneInstructDao extends AbstractDao<SceneInstruct, Long> {

    public static final String TABLENAME = "SCENE_INSTRUCT";

    /**
     * Properties of entity SceneInstruct.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The boxed Long is empty until insert. It binds at position 1 and is read at offset + 0.
         */
        public final static Property AutoId = new Property(0, Long.class, "autoId", true, "_id");
        public final static Property SceneId = new Property(1, int.class, "sceneId", false, "SCENE_ID");
        public final static Property DeviceType = new Property(2, int.class, "deviceType", false, "DEVICE_TYPE");
        public final static Property DeviceId = new Property(3, int.class, "deviceId", false, "DEVICE_ID");
        /**
         * Typed as String because the column is TEXT while the entity field is a JsonObject, so
         * queries on this property compare against the serialized text.
         */
        public final static Property DeviceStatus = new Property(4, String.class, "deviceStatus", false, "DEVICE_STATUS");
        public final static Property Delay = new Property(5, int.class, "delay", false, "DELAY");
        public final static Property ZoneName = new Property(6, String.class, "zoneName", false, "ZONE_NAME");
    }

    /**
     * Called by both bind overloads and by readEntity, and only for non-null values, so it never
     * receives null.
     */
    private final JsonObjectConverter deviceStatusConverter = new JsonObjectConverter();

    public SceneInstructDao(DaoConfig config) {
        super(config);
    }

    public SceneInstructDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id, DEVICE_STATUS and ZONE_NAME accept NULL, and a NULL _id is auto-assigned. The other
        // columns are NOT NULL integers filled from primitive ints.
        db.execSQL("CREATE TABLE " + constraint + "\"SCENE_INSTRUCT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: autoId
                "\"SCENE_ID\" INTEGER NOT NULL ," + // 1: sceneId
                "\"DEVICE_TYPE\" INTEGER NOT NULL ," + // 2: deviceType
                "\"DEVICE_ID\" INTEGER NOT NULL ," + // 3: deviceId
                "\"DEVICE_STATUS\" TEXT," + // 4: deviceStatus
                "\"DELAY\" INTEGER NOT NULL ," + // 5: delay
                "\"ZONE_NAME\" TEXT );"); // 6: zoneName
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCENE_INSTRUCT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SceneInstruct entity) {
        // The statement is reused. A null autoId, deviceStatus or zoneName leaves its parameter
        // unbound, and clearing makes that read as NULL instead of the previous entity's value.
        stmt.clearBindings();

        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getSceneId());
        stmt.bindLong(3, entity.getDeviceType());
        stmt.bindLong(4, entity.getDeviceId());

        JsonObject deviceStatus = entity.getDeviceStatus();
        if (deviceStatus != null) {
            // A null deviceStatus stores NULL. An empty JsonObject is still passed to the
            // converter and stored as whatever text it returns.
            stmt.bindString(5, deviceStatusConverter.convertToDatabaseValue(deviceStatus));
        }
        stmt.bindLong(6, entity.getDelay());

        String zoneName = entity.getZoneName();
        if (zoneName != null) {
            stmt.bindString(7, zoneName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SceneInstruct entity) {
        // Same binding for SQLiteStatement, including the converter call; keep both overloads
        // identical.
        stmt.clearBindings();

        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getSceneId());
        stmt.bindLong(3, entity.getDeviceType());
        stmt.bindLong(4, entity.getDeviceId());

        JsonObject deviceStatus = entity.getDeviceStatus();
        if (deviceStatus != null) {
            stmt.bindString(5, deviceStatusConverter.convertToDatabaseValue(deviceStatus));
        }
        stmt.bindLong(6, entity.getDelay());

        String zoneName = entity.getZoneName();
        if (zoneName != null) {
            stmt.bindString(7, zoneName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // With offset 4, the key is read from cursor column 4, and a NULL gives null instead of a
        // number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SceneInstruct readEntity(Cursor cursor, int offset) {
        SceneInstruct entity = new SceneInstruct();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SceneInstruct entity, int offset) {
        entity.setAutoId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSceneId(cursor.getInt(offset + 1));
        entity.setDeviceType(cursor.getInt(offset + 2));
        entity.setDeviceId(cursor.getInt(offset + 3));
        // Only a non-NULL DEVICE_STATUS is parsed; a NULL column gives a null field without
        // calling the converter.
        entity.setDeviceStatus(cursor.isNull(offset + 4) ? null : deviceStatusConverter.convertToEntityProperty(cursor.getString(offset + 4)));
        entity.setDelay(cursor.getInt(offset + 5));
        entity.setZoneName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(SceneInstruct entity, long rowId) {
        // Stores the assigned id in the instance so it can later be updated or deleted by key. For
        // example, if the largest id ever used is 41, the new row gets 42.
        entity.setAutoId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SceneInstruct entity) {
        if (entity != null) {
            return entity.getAutoId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SceneInstruct entity) {
        // Uses the field alone, with no load lookup, unlike the DAOs here that are keyed by an id
        // the caller supplies.
        return entity.getAutoId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // The entity is mutable: readEntity fills an existing instance, and updateKeyAfterInsert
        // sets autoId.
        return true;
    }
}
