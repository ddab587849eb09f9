package com.fentezo.baselib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentezo.baselib.beans.LinkageSort;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps LinkageSort (联动排序) to table LINKAGE_SORT, keyed by linkageId. The key column is an
 * INTEGER PRIMARY KEY, so insertOrReplace replaces the row with the same linkageId.
 */
public class LinkageSortDao extends AbstractDao<LinkageSort, Long> {

    public static final String TABLENAME = "LINKAGE_SORT";

    /**
     * Properties of entity LinkageSort.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property LinkageId = new Property(0, int.class, "linkageId", true, "LINKAGE_ID");
        public final static Property Sort = new Property(1, int.class, "sort", false, "SORT");
    }

    public LinkageSortDao(DaoConfig config) {
        super(config);
    }

    public LinkageSortDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"LINKAGE_SORT\" (" + //
                "\"LINKAGE_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: linkageId
                "\"SORT\" INTEGER NOT NULL );"); // 1: sort
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LINKAGE_SORT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LinkageSort entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getLinkageId());
        stmt.bindLong(2, entity.getSort());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LinkageSort entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getLinkageId());
        stmt.bindLong(2, entity.getSort());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public LinkageSort readEntity(Cursor cursor, int offset) {
        LinkageSort entity = new LinkageSort();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LinkageSort entity, int offset) {
        entity.setLinkageId(cursor.getInt(offset + 0));
        entity.setSort(cursor.getInt(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(LinkageSort entity, long rowId) {
        // The key column is the row id, so rowId equals linkageId.
        return rowId;
    }

    @Override
    public Long getKey(LinkageSort entity) {
        if (entity != null) {
            return (long) entity.getLinkageId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LinkageSort entity) {
        // save() updates a stored row and inserts a new one.
        return load(getKey(entity)) != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
