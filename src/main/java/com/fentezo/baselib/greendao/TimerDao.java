/*
 * Translates Timer objects to and from rows of the TIMER table through greenDAO's AbstractDao
 * hooks, which run them when it inserts, updates, loads and saves. Column order is fixed in four
 * places that must agree: the Property ordinals, the CREATE TABLE column list, the bind indices
 * (ordinal plus one) and the cursor offsets. The key is the primitive timerId, so a Timer always
 * has a key value, and hasKey has to look the row up to choose between insert and update. Text
 * fields may be null, while the integer fields map to NOT NULL columns.
 */
package com.fentezo.baselib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentezo.baselib.beans.Timer;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps Timer (定时) to table TIMER, keyed by timerId. The key column is an
 * INTEGER PRIMARY KEY, so insertOrReplace replaces the row with the same timerId.
 */
public class TimerDao extends AbstractDao<Timer, Long> {

    public static final String TABLENAME = "TIMER";

    /**
     * Properties of entity Timer.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the pk flag make timerId the key; each ordinal is also the column's
         * position in the table and in a cursor row counted from the offset.
         */
        public final static Property TimerId = new Property(0, int.class, "timerId", true, "TIMER_ID");
        public final static Property TimerName = new Property(1, String.class, "timerName", false, "TIMER_NAME");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property Date = new Property(3, String.class, "date", false, "DATE");
        public final static Property Time = new Property(4, String.class, "time", false, "TIME");
        public final static Property Repeat = new Property(5, int.class, "repeat", false, "REPEAT");
        public final static Property State = new Property(6, String.class, "state", false, "STATE");
    }

    public TimerDao(DaoConfig config) {
        super(config);
    }

    public TimerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Declaring TIMER_ID as INTEGER PRIMARY KEY makes it the SQLite rowid, which is why the
        // insert's row id can be handed back as the key.
        db.execSQL("CREATE TABLE " + constraint + "\"TIMER\" (" + //
                "\"TIMER_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: timerId
                "\"TIMER_NAME\" TEXT," + // 1: timerName
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"DATE\" TEXT," + // 3: date
                "\"TIME\" TEXT," + // 4: time
                "\"REPEAT\" INTEGER NOT NULL ," + // 5: repeat
                "\"STATE\" TEXT );"); // 6: state
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TIMER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Timer entity) {
        // Clearing first matters because the statement is reused and a null text field is simply
        // left unbound; without it, that slot would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getTimerId());

        String timerName = entity.getTimerName();
        if (timerName != null) {
            stmt.bindString(2, timerName);
        }
        stmt.bindLong(3, entity.getType());

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(4, date);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(5, time);
        }
        stmt.bindLong(6, entity.getRepeat());

        String state = entity.getState();
        if (state != null) {
            stmt.bindString(7, state);
        }
    }

    /**
     * Binds the same columns as the DatabaseStatement overload, but for the plain Android
     * statement type, so any column change must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Timer entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getTimerId());

        String timerName = entity.getTimerName();
        if (timerName != null) {
            stmt.bindString(2, timerName);
        }
        stmt.bindLong(3, entity.getType());

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(4, date);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(5, time);
        }
        stmt.bindLong(6, entity.getRepeat());

        String state = entity.getState();
        if (state != null) {
            stmt.bindString(7, state);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns begin in the cursor row, and the key sits at
        // offset + 0.
        return cursor.getLong(offset + 0);
    }

    @Override
    public Timer readEntity(Cursor cursor, int offset) {
        Timer entity = new Timer();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Timer entity, int offset) {
        entity.setTimerId(cursor.getInt(offset + 0));
        // The isNull checks keep a stored NULL as a Java null rather than reading it as text; the
        // int columns are read directly because they are NOT NULL.
        entity.setTimerName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRepeat(cursor.getInt(offset + 5));
        entity.setState(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(Timer entity, long rowId) {
        // The key column is the row id, so rowId equals timerId.
        return rowId;
    }

    @Override
    public Long getKey(Timer entity) {
        if (entity != null) {
            // Widens the int id, so a timerId of 7 gives the key 7L, the same value readKey takes
            // from the rowid column.
            return (long) entity.getTimerId();
        } else {
            return null;
        }
    }

    /**
     * Because the key is never null, presence is decided by load(): a timerId of 3 with a stored
     * row 3 gives true, and a timerId with no stored row gives false.
     */
    @Override
    public boolean hasKey(Timer entity) {
        // save() updates a stored row and inserts a new one.
        return load(getKey(entity)) != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
