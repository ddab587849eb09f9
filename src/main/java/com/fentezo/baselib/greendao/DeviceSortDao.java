package com.fentezo.baselib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentezo.baselib.beans.DeviceSort;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps DeviceSort (设备排序) to table DEVICE_SORT, keyed by deviceId. The key column is an
 * INTEGER PRIMARY KEY, so insertOrReplace replaces the row with the same deviceId.
 */
public class DeviceSortDao extends AbstractDao<DeviceSort, Long> {

    public static final String TABLENAME = "DEVICE_SORT";

    /**
     * Properties of entity DeviceSort.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property DeviceId = new Property(0, int.class, "deviceId", true, "DEVICE_ID");
        public final static Property Sort = new Property(1, int.class, "sort", false, "SORT");
    }

    public DeviceSortDao(DaoConfig config) {
        super(config);
    }

    public DeviceSortDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_SORT\" (" + //
                "\"DEVICE_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: deviceId
                "\"SORT\" INTEGER NOT NULL );"); // 1: sort
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_SORT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeviceSort entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getDeviceId());
        stmt.bindLong(2, entity.getSort());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DeviceSort entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getDeviceId());
        stmt.bindLong(2, entity.getSort());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public DeviceSort readEntity(Cursor cursor, int offset) {
        DeviceSort entity = new DeviceSort();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DeviceSort entity, int offset) {
        entity.setDeviceId(cursor.getInt(offset + 0));
        entity.setSort(cursor.getInt(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(DeviceSort entity, long rowId) {
        // The key column is the row id, so rowId equals deviceId.
        return rowId;
    }

    @Override
    public Long getKey(DeviceSort entity) {
        if (entity != null) {
            return (long) entity.getDeviceId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeviceSort entity) {
        // save() updates a stored row and inserts a new one.
        return load(getKey(entity)) != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
