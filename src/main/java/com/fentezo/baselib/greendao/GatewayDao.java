/*
 * Reads and writes Gateway objects to and from an SQLite table through greenDAO. greenDAO calls
 * bindValues to copy an object's fields into a prepared insert or update statement, readEntity and
 * readKey to build objects from query rows, and updateKeyAfterInsert to hand the new row id back
 * to the object. A column's position is shared by three places: the Properties ordinals, the
 * CREATE TABLE column order and the cursor offsets. Statement indexes are that position plus one,
 * so changing one place without the others misreads columns.
 */
package com.fentezo.baselib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentezo.baselib.beans.Gateway;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps Gateway (网关) to table GATEWAY, keyed by the AUTOINCREMENT "_id" column
 * held in autoId, which is null until the entity is inserted.
 * (USER_TEL, MAC, DEVICE_TYPE) is unique, so insertOrReplace replaces the row with the same values there.
 */
public class GatewayDao extends AbstractDao<Gateway, Long> {

    public static final String TABLENAME = "GATEWAY";

    /**
     * Properties of entity Gateway.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property is (ordinal, Java type, field name, primary key flag, column name), and
         * the ordinal is the column's cursor position; AutoId at 0 is read at offset + 0 and bound
         * at index 1.
         */
        public final static Property AutoId = new Property(0, Long.class, "autoId", true, "_id");
        public final static Property Mac = new Property(1, String.class, "mac", false, "MAC");
        public final static Property Ip = new Property(2, String.class, "ip", false, "IP");
        public final static Property Port = new Property(3, int.class, "port", false, "PORT");
        public final static Property DeviceName = new Property(4, String.class, "deviceName", false, "DEVICE_NAME");
        public final static Property Privilege = new Property(5, int.class, "privilege", false, "PRIVILEGE");
        public final static Property UserTel = new Property(6, String.class, "userTel", false, "USER_TEL");
        public final static Property DeviceType = new Property(7, int.class, "deviceType", false, "DEVICE_TYPE");
        public final static Property OnLine = new Property(8, int.class, "onLine", false, "ON_LINE");
    }

    public GatewayDao(DaoConfig config) {
        super(config);
    }

    public GatewayDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only the key and the TEXT columns may hold NULL. Each int field maps to a NOT NULL
        // INTEGER column, which is why readEntity reads those fields without an isNull check.
        db.execSQL("CREATE TABLE " + constraint + "\"GATEWAY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: autoId
                "\"MAC\" TEXT," + // 1: mac
                "\"IP\" TEXT," + // 2: ip
                "\"PORT\" INTEGER NOT NULL ," + // 3: port
                "\"DEVICE_NAME\" TEXT," + // 4: deviceName
                "\"PRIVILEGE\" INTEGER NOT NULL ," + // 5: privilege
                "\"USER_TEL\" TEXT," + // 6: userTel
                "\"DEVICE_TYPE\" INTEGER NOT NULL ," + // 7: deviceType
                "\"ON_LINE\" INTEGER NOT NULL );"); // 8: onLine
        // The same IF NOT EXISTS prefix is applied to the index, so repeated createTable(db, true)
        // calls succeed. SQLite treats NULLs as distinct in a unique index, so two rows with a
        // null USER_TEL and the same MAC and DEVICE_TYPE do not conflict.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_GATEWAY_USER_TEL_MAC_DEVICE_TYPE ON \"GATEWAY\"" +
                " (\"USER_TEL\" ASC,\"MAC\" ASC,\"DEVICE_TYPE\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite drops the unique index together with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GATEWAY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Gateway entity) {
        // The statement is reused, so clearing comes first; otherwise a skipped null field would
        // keep the previous entity's value instead of binding NULL.
        stmt.clearBindings();

        Long autoId = entity.getAutoId();
        // A null autoId leaves _id as NULL, so SQLite assigns the next AUTOINCREMENT id. Ids of
        // deleted rows are not reused: with rows 1 to 3, deleting 3 means the next insert gets 4.
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }

        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(2, mac);
        }

        String ip = entity.getIp();
        if (ip != null) {
            stmt.bindString(3, ip);
        }
        // Statement indexes are one-based and sit one above the Property ordinal: port is ordinal
        // 3 and binds at 4.
        stmt.bindLong(4, entity.getPort());

        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(5, deviceName);
        }
        stmt.bindLong(6, entity.getPrivilege());

        String userTel = entity.getUserTel();
        if (userTel != null) {
            stmt.bindString(7, userTel);
        }
        stmt.bindLong(8, entity.getDeviceType());
        stmt.bindLong(9, entity.getOnLine());
    }

    /**
     * Uses the same column order and null handling as the DatabaseStatement overload, and the two
     * must be changed together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Gateway entity) {
        stmt.clearBindings();

        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }

        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(2, mac);
        }

        String ip = entity.getIp();
        if (ip != null) {
            stmt.bindString(3, ip);
        }
        stmt.bindLong(4, entity.getPort());

        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(5, deviceName);
        }
        stmt.bindLong(6, entity.getPrivilege());

        String userTel = entity.getUserTel();
        if (userTel != null) {
            stmt.bindString(7, userTel);
        }
        stmt.bindLong(8, entity.getDeviceType());
        stmt.bindLong(9, entity.getOnLine());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a row whose _id is NULL, matching the nullable Long key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Gateway readEntity(Cursor cursor, int offset) {
        Gateway entity = new Gateway();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Gateway entity, int offset) {
        // The offset is the cursor index of this entity's first column, which is nonzero when the
        // query places other columns first; userTel, for example, is read at offset + 6.
        entity.setAutoId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMac(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIp(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPort(cursor.getInt(offset + 3));
        entity.setDeviceName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPrivilege(cursor.getInt(offset + 5));
        entity.setUserTel(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDeviceType(cursor.getInt(offset + 7));
        entity.setOnLine(cursor.getInt(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(Gateway entity, long rowId) {
        // Writing the row id back makes hasKey true afterwards, so a later save updates this row
        // instead of inserting a copy.
        entity.setAutoId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Gateway entity) {
        if (entity != null) {
            return entity.getAutoId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Gateway entity) {
        // Unlike getKey, which returns null for a null entity, this method requires a non-null
        // entity.
        return entity.getAutoId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO set the key after an insert and refresh existing objects
        // through readEntity(cursor, entity, offset).
        return true;
    }
}
