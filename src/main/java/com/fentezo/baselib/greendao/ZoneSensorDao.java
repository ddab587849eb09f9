/*
 * Maps ZoneSensor objects to rows of ZONE_SENSOR through greenDAO's AbstractDao hooks, linking a
 * zoneId and a deviceId with an optional sensor name. The key is the generated _id. bindValues
 * leaves it NULL for a new object, SQLite assigns it, and updateKeyAfterInsert copies it back, so
 * hasKey later reports the object as stored. Property ordinals, column order, bind indices
 * (ordinal plus one) and cursor offsets must stay aligned.
 */
package com.fentezo.baselib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentezo.baselib.beans.ZoneSensor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps ZoneSensor (防区传感器) to table ZONE_SENSOR, keyed by the AUTOINCREMENT "_id" column
 * held in autoId, which is null until the entity is inserted.
 */
public class ZoneSensorDao extends AbstractDao<ZoneSensor, Long> {

    public static final String TABLENAME = "ZONE_SENSOR";

    /**
     * Properties of entity ZoneSensor.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property AutoId = new Property(0, Long.class, "autoId", true, "_id");
        /**
         * ZONE_ID and DEVICE_ID are plain columns with no unique constraint, so the table allows
         * the same pair to be stored more than once.
         */
        public final static Property ZoneId = new Property(1, int.class, "zoneId", false, "ZONE_ID");
        public final static Property DeviceId = new Property(2, int.class, "deviceId", false, "DEVICE_ID");
        public final static Property SensorName = new Property(3, String.class, "sensorName", false, "SENSOR_NAME");
    }

    public ZoneSensorDao(DaoConfig config) {
        super(config);
    }

    public ZoneSensorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps ids increasing across deletes, so an id freed by a deleted sensor is
        // not handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"ZONE_SENSOR\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: autoId
                "\"ZONE_ID\" INTEGER NOT NULL ," + // 1: zoneId
                "\"DEVICE_ID\" INTEGER NOT NULL ," + // 2: deviceId
                "\"SENSOR_NAME\" TEXT );"); // 3: sensorName
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ZONE_SENSOR\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ZoneSensor entity) {
        // Clearing is needed before binding because the statement is reused and a null autoId or
        // sensorName is skipped; clearing turns those skipped slots into NULL.
        stmt.clearBindings();

        // When autoId is null, parameter 1 stays NULL and SQLite generates the id; when it has a
        // value, the row gets exactly that id.
        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getZoneId());
        stmt.bindLong(3, entity.getDeviceId());

        String sensorName = entity.getSensorName();
        if (sensorName != null) {
            stmt.bindString(4, sensorName);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for the Android statement type; both overloads must
     * bind the same columns.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ZoneSensor entity) {
        stmt.clearBindings();

        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getZoneId());
        stmt.bindLong(3, entity.getDeviceId());

        String sensorName = entity.getSensorName();
        if (sensorName != null) {
            stmt.bindString(4, sensorName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key as a boxed Long from this entity's start offset, or null when the column
        // holds NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ZoneSensor readEntity(Cursor cursor, int offset) {
        ZoneSensor entity = new ZoneSensor();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ZoneSensor entity, int offset) {
        // The _id is copied as well, so a loaded sensor already has a key and hasKey reports it as
        // stored.
        entity.setAutoId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setZoneId(cursor.getInt(offset + 1));
        entity.setDeviceId(cursor.getInt(offset + 2));
        entity.setSensorName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(ZoneSensor entity, long rowId) {
        // Stores the new id on the entity. For example, rowId 12 sets autoId to 12, so a later
        // save() updates row 12.
        entity.setAutoId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ZoneSensor entity) {
        if (entity != null) {
            return entity.getAutoId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ZoneSensor entity) {
        // Only a null autoId means unsaved. No lookup is made here, unlike the DAOs keyed by
        // primitive ids, which call load().
        return entity.getAutoId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
