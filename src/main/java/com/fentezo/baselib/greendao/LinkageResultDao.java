package com.fentezo.baselib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentezo.baselib.beans.LinkageResult;
import com.google.gson.JsonObject;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps LinkageResult (联动结果) to table LINKAGE_RESULT, keyed by the AUTOINCREMENT "_id" column
 * held in autoId, which is null until the entity is inserted.
 */
public class LinkageResultDao extends AbstractDao<LinkageResult, Long> {

    public static final String TABLENAME = "LINKAGE_RESULT";

    /**
     * Properties of entity LinkageResult.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property AutoId = new Property(0, Long.class, "autoId", true, "_id");
        public final static Property LinkageId = new Property(1, int.class, "linkageId", false, "LINKAGE_ID");
        /**
         * Type, DeviceId and SceneId are int properties backed by NOT NULL columns and are bound
         * on every write, so they never read back as null.
         */
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property DeviceId = new Property(3, int.class, "deviceId", false, "DEVICE_ID");
        /**
         * DeviceStatus is declared as String because the column stores the converter's text, while
         * the entity field is a JsonObject.
         */
        public final static Property DeviceStatus = new Property(4, String.class, "deviceStatus", false, "DEVICE_STATUS");
        public final static Property SceneId = new Property(5, int.class, "sceneId", false, "SCENE_ID");
        public final static Property SceneName = new Property(6, String.class, "sceneName", false, "SCENE_NAME");
    }

    /**
     * The converter keeps no state, so a single instance serves both bindValues overloads and
     * readEntity.
     */
    private final JsonObjectConverter deviceStatusConverter = new JsonObjectConverter();

    public LinkageResultDao(DaoConfig config) {
        super(config);
    }

    public LinkageResultDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Each row has both device columns (DEVICE_ID, DEVICE_STATUS) and scene columns (SCENE_ID,
        // SCENE_NAME), and bindValues writes all of them whatever TYPE holds.
        db.execSQL("CREATE TABLE " + constraint + "\"LINKAGE_RESULT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: autoId
                "\"LINKAGE_ID\" INTEGER NOT NULL ," + // 1: linkageId
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"DEVICE_ID\" INTEGER NOT NULL ," + // 3: deviceId
                "\"DEVICE_STATUS\" TEXT," + // 4: deviceStatus
                "\"SCENE_ID\" INTEGER NOT NULL ," + // 5: sceneId
                "\"SCENE_NAME\" TEXT );"); // 6: sceneName
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LINKAGE_RESULT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LinkageResult entity) {
        // The statement is reused, so clearing comes first; any skipped null field then binds NULL
        // instead of the previous entity's value.
        stmt.clearBindings();

        Long autoId = entity.getAutoId();
        if (autoId != null) {
            // A null autoId leaves _id NULL, and SQLite assigns the next AUTOINCREMENT value
            // without reusing ids of deleted rows.
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getLinkageId());
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getDeviceId());

        JsonObject deviceStatus = entity.getDeviceStatus();
        if (deviceStatus != null) {
            // The converter runs only for a non-null status, and a null status is stored as NULL.
            stmt.bindString(5, deviceStatusConverter.convertToDatabaseValue(deviceStatus));
        }
        stmt.bindLong(6, entity.getSceneId());

        String sceneName = entity.getSceneName();
        // sceneName is optional; when null, index 7 stays unbound and the column holds NULL.
        if (sceneName != null) {
            stmt.bindString(7, sceneName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LinkageResult entity) {
        // Mirrors the DatabaseStatement overload index for index, so the two must be changed
        // together.
        stmt.clearBindings();

        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getLinkageId());
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getDeviceId());

        JsonObject deviceStatus = entity.getDeviceStatus();
        if (deviceStatus != null) {
            stmt.bindString(5, deviceStatusConverter.convertToDatabaseValue(deviceStatus));
        }
        stmt.bindLong(6, entity.getSceneId());

        String sceneName = entity.getSceneName();
        if (sceneName != null) {
            stmt.bindString(7, sceneName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when _id is NULL, matching the nullable Long key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LinkageResult readEntity(Cursor cursor, int offset) {
        LinkageResult entity = new LinkageResult();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LinkageResult entity, int offset) {
        // Offsets follow the Properties ordinals: sceneName, ordinal 6, is read at offset + 6 and
        // bound at index 7.
        entity.setAutoId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLinkageId(cursor.getInt(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setDeviceId(cursor.getInt(offset + 3));
        // NULL stays a null status. Any other text is parsed into a new JsonObject, and Gson
        // throws if that text is not a JSON object.
        entity.setDeviceStatus(cursor.isNull(offset + 4) ? null : deviceStatusConverter.convertToEntityProperty(cursor.getString(offset + 4)));
        entity.setSceneId(cursor.getInt(offset + 5));
        entity.setSceneName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(LinkageResult entity, long rowId) {
        // Writing the row id back makes hasKey true, so a later save updates rather than inserts.
        entity.setAutoId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LinkageResult entity) {
        if (entity != null) {
            return entity.getAutoId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LinkageResult entity) {
        // The entity must not be null, and a set autoId makes save update the existing row.
        return entity.getAutoId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
