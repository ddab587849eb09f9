/*
 * Maps Camera entities to rows of the SQLite CAMERA table for greenDAO. It creates and drops the
 * table along with a unique index on camera uid plus type, binds entity fields to statement
 * parameters for inserts and updates, and rebuilds entities from cursor columns. Column positions
 * 0 to 8 are shared by Properties, the CREATE statement, the bind indexes (one higher, because SQL
 * parameters start at 1) and the cursor offsets, so all of them must stay aligned. The Long autoId
 * is the key, and after an insert the new row id is written into the entity.
 */
package com.fentezo.baselib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentezo.baselib.beans.Camera;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class CameraDao extends AbstractDao<Camera, Long> {

    public static final String TABLENAME = "CAMERA";

    /**
     * Properties of entity Camera.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each entry holds an ordinal, a Java type, a property name, a primary-key flag and a
         * column name. The ordinal must match the column's position in the CREATE statement and
         * its readEntity offset.
         */
        public final static Property AutoId = new Property(0, Long.class, "autoId", true, "_id");
        public final static Property GatewayMac = new Property(1, String.class, "gatewayMac", false, "GATEWAY_MAC");
        public final static Property CameraUid = new Property(2, String.class, "cameraUid", false, "CAMERA_UID");
        public final static Property CameraName = new Property(3, String.class, "cameraName", false, "CAMERA_NAME");
        public final static Property CameraAccount = new Property(4, String.class, "cameraAccount", false, "CAMERA_ACCOUNT");
        public final static Property CameraPassword = new Property(5, String.class, "cameraPassword", false, "CAMERA_PASSWORD");
        /**
         * The int properties map to NOT NULL columns, so they are always bound and are read
         * without null checks.
         */
        public final static Property RoomId = new Property(6, int.class, "roomId", false, "ROOM_ID");
        public final static Property Type = new Property(7, int.class, "type", false, "TYPE");
        public final static Property SaveInServer = new Property(8, int.class, "saveInServer", false, "SAVE_IN_SERVER");
    }


    public CameraDao(DaoConfig config) {
        super(config);
    }

    public CameraDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, a repeated call finds the table and index and leaves them
        // alone. When it is false, a second call makes SQLite raise an error because the table
        // already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CAMERA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: autoId
                "\"GATEWAY_MAC\" TEXT," + // 1: gatewayMac
                "\"CAMERA_UID\" TEXT," + // 2: cameraUid
                "\"CAMERA_NAME\" TEXT," + // 3: cameraName
                "\"CAMERA_ACCOUNT\" TEXT," + // 4: cameraAccount
                "\"CAMERA_PASSWORD\" TEXT," + // 5: cameraPassword
                "\"ROOM_ID\" INTEGER NOT NULL ," + // 6: roomId
                "\"TYPE\" INTEGER NOT NULL ," + // 7: type
                "\"SAVE_IN_SERVER\" INTEGER NOT NULL );"); // 8: saveInServer
        // Rejects an insert whose camera uid and type match an existing row. Under SQLite's rules
        // a NULL uid counts as distinct, so several rows with a null uid can coexist.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_CAMERA_CAMERA_UID_DESC_TYPE_DESC ON \"CAMERA\"" +
                " (\"CAMERA_UID\" DESC,\"TYPE\" DESC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // In SQLite, dropping the table also drops its unique index.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CAMERA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Camera entity) {
        // Clears values left over from the previous use of a reused statement. As a result, every
        // null field skipped below is written as NULL.
        stmt.clearBindings();

        Long autoId = entity.getAutoId();
        if (autoId != null) {
            // A null autoId leaves _id unbound, so AUTOINCREMENT assigns the next id on insert.
            stmt.bindLong(1, autoId);
        }

        String gatewayMac = entity.getGatewayMac();
        if (gatewayMac != null) {
            stmt.bindString(2, gatewayMac);
        }

        String cameraUid = entity.getCameraUid();
        if (cameraUid != null) {
            stmt.bindString(3, cameraUid);
        }

        String cameraName = entity.getCameraName();
        if (cameraName != null) {
            stmt.bindString(4, cameraName);
        }

        String cameraAccount = entity.getCameraAccount();
        if (cameraAccount != null) {
            stmt.bindString(5, cameraAccount);
        }

        String cameraPassword = entity.getCameraPassword();
        if (cameraPassword != null) {
            stmt.bindString(6, cameraPassword);
        }
        // The primitive ints need no null check. They fill parameters 7 to 9, each one above its
        // column ordinal of 6 to 8.
        stmt.bindLong(7, entity.getRoomId());
        stmt.bindLong(8, entity.getType());
        stmt.bindLong(9, entity.getSaveInServer());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Camera entity) {
        // Performs the same binding as the DatabaseStatement overload, but on the raw Android
        // statement. Any column change must be made in both methods.
        stmt.clearBindings();

        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }

        String gatewayMac = entity.getGatewayMac();
        if (gatewayMac != null) {
            stmt.bindString(2, gatewayMac);
        }

        String cameraUid = entity.getCameraUid();
        if (cameraUid != null) {
            stmt.bindString(3, cameraUid);
        }

        String cameraName = entity.getCameraName();
        if (cameraName != null) {
            stmt.bindString(4, cameraName);
        }

        String cameraAccount = entity.getCameraAccount();
        if (cameraAccount != null) {
            stmt.bindString(5, cameraAccount);
        }

        String cameraPassword = entity.getCameraPassword();
        if (cameraPassword != null) {
            stmt.bindString(6, cameraPassword);
        }
        stmt.bindLong(7, entity.getRoomId());
        stmt.bindLong(8, entity.getType());
        stmt.bindLong(9, entity.getSaveInServer());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is in the first column of this entity's slice of the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Camera readEntity(Cursor cursor, int offset) {
        // The offset lets this entity's columns start after position 0 in a cursor row. Column k
        // is read at offset + k; for example, cameraUid is read at offset + 2.
        Camera entity = new Camera( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // autoId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // gatewayMac
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cameraUid
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cameraName
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cameraAccount
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // cameraPassword
                cursor.getInt(offset + 6), // roomId
                cursor.getInt(offset + 7), // type
                cursor.getInt(offset + 8) // saveInServer
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Camera entity, int offset) {
        // Overwrites every field of an existing entity in place, using the same column mapping as
        // the overload that constructs a new entity.
        entity.setAutoId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGatewayMac(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCameraUid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCameraName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCameraAccount(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCameraPassword(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRoomId(cursor.getInt(offset + 6));
        entity.setType(cursor.getInt(offset + 7));
        entity.setSaveInServer(cursor.getInt(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(Camera entity, long rowId) {
        // Writes the SQLite row id back as the key. An inserted Camera whose autoId was null then
        // carries its id, which later updates and deletes use.
        entity.setAutoId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Camera entity) {
        // Returns null for a null entity instead of dereferencing it. hasKey, by contrast,
        // requires a non-null entity.
        if (entity != null) {
            return entity.getAutoId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Camera entity) {
        return entity.getAutoId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells greenDAO that Camera entities can be updated in place.
        return true;
    }
}
