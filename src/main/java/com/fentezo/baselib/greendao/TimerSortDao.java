package com.fentezo.baselib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentezo.baselib.beans.TimerSort;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps TimerSort (定时排序) to table TIMER_SORT, keyed by timerId. The key column is an
 * INTEGER PRIMARY KEY, so insertOrReplace replaces the row with the same timerId.
 */
public class TimerSortDao extends AbstractDao<TimerSort, Long> {

    public static final String TABLENAME = "TIMER_SORT";

    /**
     * Properties of entity TimerSort.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property TimerId = new Property(0, int.class, "timerId", true, "TIMER_ID");
        public final static Property Sort = new Property(1, int.class, "sort", false, "SORT");
    }

    public TimerSortDao(DaoConfig config) {
        super(config);
    }

    public TimerSortDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"TIMER_SORT\" (" + //
                "\"TIMER_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: timerId
                "\"SORT\" INTEGER NOT NULL );"); // 1: sort
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TIMER_SORT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TimerSort entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getTimerId());
        stmt.bindLong(2, entity.getSort());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TimerSort entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getTimerId());
        stmt.bindLong(2, entity.getSort());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public TimerSort readEntity(Cursor cursor, int offset) {
        TimerSort entity = new TimerSort();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TimerSort entity, int offset) {
        entity.setTimerId(cursor.getInt(offset + 0));
        entity.setSort(cursor.getInt(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(TimerSort entity, long rowId) {
        // The key column is the row id, so rowId equals timerId.
        return rowId;
    }

    @Override
    public Long getKey(TimerSort entity) {
        if (entity != null) {
            return (long) entity.getTimerId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TimerSort entity) {
        // save() updates a stored row and inserts a new one.
        return load(getKey(entity)) != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
