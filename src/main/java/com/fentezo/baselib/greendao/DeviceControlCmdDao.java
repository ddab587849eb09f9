/*
 * greenDAO DAO that converts DeviceControlCmd objects to and from rows of DEVICE_CONTROL_CMD.
 * Writes go through bindValues and reads go through readKey and readEntity. Both use the column
 * order fixed by the Properties ordinals, so bind index n+1 and cursor offset n refer to the
 * Property with ordinal n. After an insert, updateKeyAfterInsert stores the generated row id in
 * the entity, which makes hasKey true for later updates.
 */
package com.fentezo.baselib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentezo.baselib.beans.DeviceControlCmd;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps DeviceControlCmd (设备控制指令) to table DEVICE_CONTROL_CMD, keyed by the AUTOINCREMENT "_id" column
 * held in autoId, which is null until the entity is inserted.
 */
public class DeviceControlCmdDao extends AbstractDao<DeviceControlCmd, Long> {

    public static final String TABLENAME = "DEVICE_CONTROL_CMD";

    /**
     * Properties of entity DeviceControlCmd.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks the primary key; queries refer to this column as _id, not AUTO_ID.
         */
        public final static Property AutoId = new Property(0, Long.class, "autoId", true, "_id");
        public final static Property DeviceId = new Property(1, int.class, "deviceId", false, "DEVICE_ID");
        public final static Property CmdName = new Property(2, String.class, "cmdName", false, "CMD_NAME");
        public final static Property CmdIndex = new Property(3, int.class, "cmdIndex", false, "CMD_INDEX");
        public final static Property IsStudy = new Property(4, int.class, "isStudy", false, "IS_STUDY");
    }

    public DeviceControlCmdDao(DaoConfig config) {
        super(config);
    }

    public DeviceControlCmdDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_CONTROL_CMD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: autoId
                "\"DEVICE_ID\" INTEGER NOT NULL ," + // 1: deviceId
                "\"CMD_NAME\" TEXT," + // 2: cmdName
                "\"CMD_INDEX\" INTEGER NOT NULL ," + // 3: cmdIndex
                "\"IS_STUDY\" INTEGER NOT NULL );"); // 4: isStudy
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_CONTROL_CMD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeviceControlCmd entity) {
        // Statements are reused across entities, and null values are skipped rather than bound.
        // Without clearing, a null cmdName would be written with the previous entity's name.
        stmt.clearBindings();

        Long autoId = entity.getAutoId();
        // An unbound key stays NULL, so SQLite picks the next AUTOINCREMENT id on insert.
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getDeviceId());

        String cmdName = entity.getCmdName();
        if (cmdName != null) {
            stmt.bindString(3, cmdName);
        }
        stmt.bindLong(4, entity.getCmdIndex());
        stmt.bindLong(5, entity.getIsStudy());
    }

    /**
     * Same bindings as the DatabaseStatement overload; the two must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DeviceControlCmd entity) {
        stmt.clearBindings();

        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getDeviceId());

        String cmdName = entity.getCmdName();
        if (cmdName != null) {
            stmt.bindString(3, cmdName);
        }
        stmt.bindLong(4, entity.getCmdIndex());
        stmt.bindLong(5, entity.getIsStudy());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Gives null when the column is NULL, matching the nullable autoId.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DeviceControlCmd readEntity(Cursor cursor, int offset) {
        DeviceControlCmd entity = new DeviceControlCmd();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DeviceControlCmd entity, int offset) {
        // Offsets are relative, so the same code reads this entity's five columns wherever they
        // start in a joined cursor. For example, offset 3 reads cmdName from column 5.
        entity.setAutoId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceId(cursor.getInt(offset + 1));
        entity.setCmdName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCmdIndex(cursor.getInt(offset + 3));
        entity.setIsStudy(cursor.getInt(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(DeviceControlCmd entity, long rowId) {
        // For example, an insert that gets row id 7 sets autoId to 7, so a later save updates that
        // row instead of inserting again.
        entity.setAutoId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DeviceControlCmd entity) {
        if (entity != null) {
            return entity.getAutoId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeviceControlCmd entity) {
        return entity.getAutoId() != null;
    }

    /**
     * Returning true lets bulk inserts write each generated key back into its entity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
