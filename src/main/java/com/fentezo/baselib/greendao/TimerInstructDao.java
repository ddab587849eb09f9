/*
 * Moves TimerInstruct objects between Java and rows of the TIMER_INSTRUCT table through greenDAO's
 * AbstractDao hooks. Unlike the id-keyed tables, the key is a generated _id held in the nullable
 * autoId. An insert leaves the key unbound so SQLite picks it, and updateKeyAfterInsert then
 * writes it back into the entity. deviceStatus is a JsonObject kept as TEXT and passes through
 * deviceStatusConverter on the way in and out. Property ordinals, the CREATE TABLE column list,
 * bind indices (ordinal plus one) and cursor offsets all follow one order and must be changed
 * together.
 */
package com.fentezo.baselib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentezo.baselib.beans.TimerInstruct;
import com.google.gson.JsonObject;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps TimerInstruct (定时指令) to table TIMER_INSTRUCT, keyed by the AUTOINCREMENT "_id" column
 * held in autoId, which is null until the entity is inserted.
 */
public class TimerInstructDao extends AbstractDao<TimerInstruct, Long> {

    public static final String TABLENAME = "TIMER_INSTRUCT";

    /**
     * Properties of entity TimerInstruct.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key is a boxed Long so that null can mean not yet inserted. TIMER_ID is an ordinary
         * column without a unique constraint, so the table allows many instruct rows per timerId.
         */
        public final static Property AutoId = new Property(0, Long.class, "autoId", true, "_id");
        public final static Property TimerId = new Property(1, int.class, "timerId", false, "TIMER_ID");
        public final static Property DeviceType = new Property(2, int.class, "deviceType", false, "DEVICE_TYPE");
        public final static Property DeviceId = new Property(3, int.class, "deviceId", false, "DEVICE_ID");
        public final static Property DeviceStatus = new Property(4, String.class, "deviceStatus", false, "DEVICE_STATUS");
        public final static Property ExeSceneId = new Property(5, int.class, "exeSceneId", false, "EXE_SCENE_ID");
        public final static Property SceneName = new Property(6, String.class, "sceneName", false, "SCENE_NAME");
        public final static Property Delay = new Property(7, int.class, "delay", false, "DELAY");
    }

    /**
     * Both bindValues overloads and readEntity use this one instance, so any change to how the
     * JSON is stored happens in one place.
     */
    private final JsonObjectConverter deviceStatusConverter = new JsonObjectConverter();

    public TimerInstructDao(DaoConfig config) {
        super(config);
    }

    public TimerInstructDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite hand out ids larger than any it has used before in this
        // table, so a deleted row's id is not given to a later insert.
        db.execSQL("CREATE TABLE " + constraint + "\"TIMER_INSTRUCT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: autoId
                "\"TIMER_ID\" INTEGER NOT NULL ," + // 1: timerId
                "\"DEVICE_TYPE\" INTEGER NOT NULL ," + // 2: deviceType
                "\"DEVICE_ID\" INTEGER NOT NULL ," + // 3: deviceId
                "\"DEVICE_STATUS\" TEXT," + // 4: deviceStatus
                "\"EXE_SCENE_ID\" INTEGER NOT NULL ," + // 5: exeSceneId
                "\"SCENE_NAME\" TEXT," + // 6: sceneName
                "\"DELAY\" INTEGER NOT NULL );"); // 7: delay
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TIMER_INSTRUCT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TimerInstruct entity) {
        // Clearing is needed because the statement is reused and null fields are skipped below;
        // without it, a skipped slot would keep the last entity's value rather than NULL.
        stmt.clearBindings();

        // A null autoId leaves parameter 1 as NULL, and SQLite then assigns the next id; a set
        // autoId writes the row with exactly that id.
        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getTimerId());
        stmt.bindLong(3, entity.getDeviceType());
        stmt.bindLong(4, entity.getDeviceId());

        // Only a non-null JsonObject reaches the converter, so the converter never receives null
        // here and the column stays NULL instead.
        JsonObject deviceStatus = entity.getDeviceStatus();
        if (deviceStatus != null) {
            stmt.bindString(5, deviceStatusConverter.convertToDatabaseValue(deviceStatus));
        }
        stmt.bindLong(6, entity.getExeSceneId());

        String sceneName = entity.getSceneName();
        if (sceneName != null) {
            stmt.bindString(7, sceneName);
        }
        stmt.bindLong(8, entity.getDelay());
    }

    /**
     * Mirrors the DatabaseStatement overload for the Android statement type; the two overloads
     * must bind the same columns.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TimerInstruct entity) {
        stmt.clearBindings();

        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getTimerId());
        stmt.bindLong(3, entity.getDeviceType());
        stmt.bindLong(4, entity.getDeviceId());

        JsonObject deviceStatus = entity.getDeviceStatus();
        if (deviceStatus != null) {
            stmt.bindString(5, deviceStatusConverter.convertToDatabaseValue(deviceStatus));
        }
        stmt.bindLong(6, entity.getExeSceneId());

        String sceneName = entity.getSceneName();
        if (sceneName != null) {
            stmt.bindString(7, sceneName);
        }
        stmt.bindLong(8, entity.getDelay());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The null check matches the boxed key type; the offset is where this entity's columns
        // begin in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TimerInstruct readEntity(Cursor cursor, int offset) {
        TimerInstruct entity = new TimerInstruct();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TimerInstruct entity, int offset) {
        entity.setAutoId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTimerId(cursor.getInt(offset + 1));
        entity.setDeviceType(cursor.getInt(offset + 2));
        entity.setDeviceId(cursor.getInt(offset + 3));
        // NULL text becomes a null JsonObject without calling the converter; any other text is
        // turned back into a JsonObject by the converter.
        entity.setDeviceStatus(cursor.isNull(offset + 4) ? null : deviceStatusConverter.convertToEntityProperty(cursor.getString(offset + 4)));
        entity.setExeSceneId(cursor.getInt(offset + 5));
        entity.setSceneName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDelay(cursor.getInt(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(TimerInstruct entity, long rowId) {
        // Writes the generated id into the entity. For example, a first insert into an empty table
        // gives rowId 1, so autoId becomes 1 and later saves target that row.
        entity.setAutoId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TimerInstruct entity) {
        if (entity != null) {
            return entity.getAutoId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TimerInstruct entity) {
        // A null autoId means the object was never inserted, so save() inserts it; any value sends
        // save() to update the row with that id. No query is made.
        return entity.getAutoId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
