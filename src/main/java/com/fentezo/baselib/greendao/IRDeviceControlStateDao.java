package com.fentezo.baselib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentezo.baselib.beans.IRDeviceControlState;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps IRDeviceControlState (红外设备控制状态) to table IRDEVICE_CONTROL_STATE, keyed by deviceId. The key column is an
 * INTEGER PRIMARY KEY, so insertOrReplace replaces the row with the same deviceId.
 */
public class IRDeviceControlStateDao extends AbstractDao<IRDeviceControlState, Long> {

    public static final String TABLENAME = "IRDEVICE_CONTROL_STATE";

    /**
     * Properties of entity IRDeviceControlState.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property DeviceId = new Property(0, int.class, "deviceId", true, "DEVICE_ID");
        public final static Property State = new Property(1, String.class, "state", false, "STATE");
    }

    public IRDeviceControlStateDao(DaoConfig config) {
        super(config);
    }

    public IRDeviceControlStateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"IRDEVICE_CONTROL_STATE\" (" + //
                "\"DEVICE_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: deviceId
                "\"STATE\" TEXT );"); // 1: state
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IRDEVICE_CONTROL_STATE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IRDeviceControlState entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getDeviceId());

        String state = entity.getState();
        if (state != null) {
            stmt.bindString(2, state);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, IRDeviceControlState entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getDeviceId());

        String state = entity.getState();
        if (state != null) {
            stmt.bindString(2, state);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public IRDeviceControlState readEntity(Cursor cursor, int offset) {
        IRDeviceControlState entity = new IRDeviceControlState();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, IRDeviceControlState entity, int offset) {
        entity.setDeviceId(cursor.getInt(offset + 0));
        entity.setState(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(IRDeviceControlState entity, long rowId) {
        // The key column is the row id, so rowId equals deviceId.
        return rowId;
    }

    @Override
    public Long getKey(IRDeviceControlState entity) {
        if (entity != null) {
            return (long) entity.getDeviceId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(IRDeviceControlState entity) {
        // save() updates a stored row and inserts a new one.
        return load(getKey(entity)) != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
