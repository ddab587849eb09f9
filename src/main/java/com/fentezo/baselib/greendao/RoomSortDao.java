package com.fentezo.baselib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentezo.baselib.beans.RoomSort;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps RoomSort (房间排序) to table ROOM_SORT, keyed by roomId. The key column is an
 * INTEGER PRIMARY KEY, so insertOrReplace replaces the row with the same roomId.
 */
public class RoomSortDao extends AbstractDao<RoomSort, Long> {

    public static final String TABLENAME = "ROOM_SORT";

    /**
     * Properties of entity RoomSort.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property RoomId = new Property(0, int.class, "roomId", true, "ROOM_ID");
        public final static Property Sort = new Property(1, int.class, "sort", false, "SORT");
    }

    public RoomSortDao(DaoConfig config) {
        super(config);
    }

    public RoomSortDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ROOM_SORT\" (" + //
                "\"ROOM_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: roomId
                "\"SORT\" INTEGER NOT NULL );"); // 1: sort
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ROOM_SORT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RoomSort entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getRoomId());
        stmt.bindLong(2, entity.getSort());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RoomSort entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getRoomId());
        stmt.bindLong(2, entity.getSort());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public RoomSort readEntity(Cursor cursor, int offset) {
        RoomSort entity = new RoomSort();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RoomSort entity, int offset) {
        entity.setRoomId(cursor.getInt(offset + 0));
        entity.setSort(cursor.getInt(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(RoomSort entity, long rowId) {
        // The key column is the row id, so rowId equals roomId.
        return rowId;
    }

    @Override
    public Long getKey(RoomSort entity) {
        if (entity != null) {
            return (long) entity.getRoomId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RoomSort entity) {
        // save() updates a stored row and inserts a new one.
        return load(getKey(entity)) != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
