package com.fentezo.baselib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentezo.baselib.beans.RoomDeviceSort;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps RoomDeviceSort (房间内设备排序) to table ROOM_DEVICE_SORT, keyed by deviceId. The key column is an
 * INTEGER PRIMARY KEY, so insertOrReplace replaces the row with the same deviceId.
 */
public class RoomDeviceSortDao extends AbstractDao<RoomDeviceSort, Long> {

    public static final String TABLENAME = "ROOM_DEVICE_SORT";

    /**
     * Properties of entity RoomDeviceSort.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property DeviceId = new Property(0, int.class, "deviceId", true, "DEVICE_ID");
        public final static Property RoomId = new Property(1, int.class, "roomId", false, "ROOM_ID");
        public final static Property Sort = new Property(2, int.class, "sort", false, "SORT");
    }

    public RoomDeviceSortDao(DaoConfig config) {
        super(config);
    }

    public RoomDeviceSortDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ROOM_DEVICE_SORT\" (" + //
                "\"DEVICE_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: deviceId
                "\"ROOM_ID\" INTEGER NOT NULL ," + // 1: roomId
                "\"SORT\" INTEGER NOT NULL );"); // 2: sort
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ROOM_DEVICE_SORT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RoomDeviceSort entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getDeviceId());
        stmt.bindLong(2, entity.getRoomId());
        stmt.bindLong(3, entity.getSort());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RoomDeviceSort entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getDeviceId());
        stmt.bindLong(2, entity.getRoomId());
        stmt.bindLong(3, entity.getSort());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public RoomDeviceSort readEntity(Cursor cursor, int offset) {
        RoomDeviceSort entity = new RoomDeviceSort();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RoomDeviceSort entity, int offset) {
        entity.setDeviceId(cursor.getInt(offset + 0));
        entity.setRoomId(cursor.getInt(offset + 1));
        entity.setSort(cursor.getInt(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(RoomDeviceSort entity, long rowId) {
        // The key column is the row id, so rowId equals deviceId.
        return rowId;
    }

    @Override
    public Long getKey(RoomDeviceSort entity) {
        if (entity != null) {
            return (long) entity.getDeviceId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RoomDeviceSort entity) {
        // save() updates a stored row and inserts a new one.
        return load(getKey(entity)) != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
