/*
 * Persists IDBind objects, each holding a parentId and a childId, in an SQLite table through
 * greenDAO. bindValues fills insert and update statements, readEntity builds objects from cursor
 * rows, and updateKeyAfterInsert stores the generated _id back on the object so that later saves
 * update instead of insert.
 */
package com.fentezo.baselib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentezo.baselib.beans.IDBind;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps IDBind (设备绑定关系) to table IDBIND, keyed by the AUTOINCREMENT "_id" column
 * held in autoId, which is null until the entity is inserted.
 */
public class IDBindDao extends AbstractDao<IDBind, Long> {

    public static final String TABLENAME = "IDBIND";

    /**
     * Properties of entity IDBind.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 match the CREATE TABLE order and the cursor offsets used in readEntity,
         * and bind indexes are these ordinals plus one.
         */
        public final static Property AutoId = new Property(0, Long.class, "autoId", true, "_id");
        public final static Property ParentId = new Property(1, int.class, "parentId", false, "PARENT_ID");
        public final static Property ChildId = new Property(2, int.class, "childId", false, "CHILD_ID");
    }

    public IDBindDao(DaoConfig config) {
        super(config);
    }

    public IDBindDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // No unique constraint covers PARENT_ID and CHILD_ID, so the same pair can be stored in
        // more than one row.
        db.execSQL("CREATE TABLE " + constraint + "\"IDBIND\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: autoId
                "\"PARENT_ID\" INTEGER NOT NULL ," + // 1: parentId
                "\"CHILD_ID\" INTEGER NOT NULL );"); // 2: childId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IDBIND\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IDBind entity) {
        // Clearing is needed because the statement is reused; otherwise a previous entity's _id
        // would stay bound when autoId is null.
        stmt.clearBindings();

        Long autoId = entity.getAutoId();
        // With no autoId, _id stays NULL and SQLite assigns the next AUTOINCREMENT id, which
        // updateKeyAfterInsert then copies into the entity.
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getParentId());
        stmt.bindLong(3, entity.getChildId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, IDBind entity) {
        // This overload mirrors the DatabaseStatement one, and both must bind the same values at
        // the same indexes.
        stmt.clearBindings();

        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getParentId());
        stmt.bindLong(3, entity.getChildId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Yields null when _id is NULL, so the nullable Long key carries the missing case.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public IDBind readEntity(Cursor cursor, int offset) {
        IDBind entity = new IDBind();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, IDBind entity, int offset) {
        // parentId and childId come from NOT NULL columns, so they are read as ints without an
        // isNull check.
        entity.setAutoId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setParentId(cursor.getInt(offset + 1));
        entity.setChildId(cursor.getInt(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(IDBind entity, long rowId) {
        // After this call hasKey returns true for the entity.
        entity.setAutoId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(IDBind entity) {
        if (entity != null) {
            return entity.getAutoId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(IDBind entity) {
        // An entity with autoId set counts as stored, so save updates it. The entity must not be
        // null.
        return entity.getAutoId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
