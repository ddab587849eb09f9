/*
 * Converts Scene objects to and from rows of the SCENE table for greenDAO's AbstractDao.
 * bindValues writes the seven fields into a reused statement in createTable's column order, and
 * readEntity reads them back from a cursor starting at an offset. The key is the caller's own
 * sceneId, not a generated id, so inserting never changes the entity's key.
 */
package com.fentezo.baselib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentezo.baselib.beans.Scene;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps Scene (场景) to table SCENE, keyed by sceneId. The key column is an
 * INTEGER PRIMARY KEY, so insertOrReplace replaces the row with the same sceneId.
 */
public class SceneDao extends AbstractDao<Scene, Long> {

    public static final String TABLENAME = "SCENE";

    /**
     * Properties of entity Scene.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * sceneId is a primitive int, so a non-null Scene always has a key. A Scene whose id was
         * never set is stored under key 0.
         */
        public final static Property SceneId = new Property(0, int.class, "sceneId", true, "SCENE_ID");
        public final static Property SceneName = new Property(1, String.class, "sceneName", false, "SCENE_NAME");
        public final static Property PictureId = new Property(2, int.class, "pictureId", false, "PICTURE_ID");
        public final static Property RoomId = new Property(3, int.class, "roomId", false, "ROOM_ID");
        public final static Property Delay = new Property(4, int.class, "delay", false, "DELAY");
        public final static Property SceneDeviceId = new Property(5, int.class, "sceneDeviceId", false, "SCENE_DEVICE_ID");
        /**
         * Ordinals 0 to 6 match bind positions 1 to 7 and cursor offsets +0 to +6. Adding a column
         * means changing all three places.
         */
        public final static Property SmartPanelId = new Property(6, int.class, "smartPanelId", false, "SMART_PANEL_ID");
    }

    public SceneDao(DaoConfig config) {
        super(config);
    }

    public SceneDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only SCENE_NAME lacks NOT NULL; every other column is filled from a primitive int field.
        db.execSQL("CREATE TABLE " + constraint + "\"SCENE\" (" + //
                "\"SCENE_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: sceneId
                "\"SCENE_NAME\" TEXT," + // 1: sceneName
                "\"PICTURE_ID\" INTEGER NOT NULL ," + // 2: pictureId
                "\"ROOM_ID\" INTEGER NOT NULL ," + // 3: roomId
                "\"DELAY\" INTEGER NOT NULL ," + // 4: delay
                "\"SCENE_DEVICE_ID\" INTEGER NOT NULL ," + // 5: sceneDeviceId
                "\"SMART_PANEL_ID\" INTEGER NOT NULL );"); // 6: smartPanelId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCENE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Scene entity) {
        // Clearing is needed because the statement is reused. When sceneName is null, parameter 2
        // is skipped and must read as NULL, not as the previous scene's name.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getSceneId());

        String sceneName = entity.getSceneName();
        if (sceneName != null) {
            stmt.bindString(2, sceneName);
        }
        // The remaining int fields have no null state, so they are bound unconditionally.
        stmt.bindLong(3, entity.getPictureId());
        stmt.bindLong(4, entity.getRoomId());
        stmt.bindLong(5, entity.getDelay());
        stmt.bindLong(6, entity.getSceneDeviceId());
        stmt.bindLong(7, entity.getSmartPanelId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Scene entity) {
        // Mirrors the DatabaseStatement overload for SQLiteStatement; keep both identical.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getSceneId());

        String sceneName = entity.getSceneName();
        if (sceneName != null) {
            stmt.bindString(2, sceneName);
        }
        stmt.bindLong(3, entity.getPictureId());
        stmt.bindLong(4, entity.getRoomId());
        stmt.bindLong(5, entity.getDelay());
        stmt.bindLong(6, entity.getSceneDeviceId());
        stmt.bindLong(7, entity.getSmartPanelId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No isNull check is needed because SCENE_ID is NOT NULL. With offset 2, the key comes
        // from cursor column 2.
        return cursor.getLong(offset + 0);
    }

    @Override
    public Scene readEntity(Cursor cursor, int offset) {
        Scene entity = new Scene();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Scene entity, int offset) {
        entity.setSceneId(cursor.getInt(offset + 0));
        // SCENE_NAME is the only column that can hold NULL, so only it is guarded with isNull.
        entity.setSceneName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPictureId(cursor.getInt(offset + 2));
        entity.setRoomId(cursor.getInt(offset + 3));
        entity.setDelay(cursor.getInt(offset + 4));
        entity.setSceneDeviceId(cursor.getInt(offset + 5));
        entity.setSmartPanelId(cursor.getInt(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(Scene entity, long rowId) {
        // The key column is the row id, so rowId equals sceneId.
        return rowId;
    }

    @Override
    public Long getKey(Scene entity) {
        if (entity != null) {
            // Widens the int id to a Long key; for example, sceneId 12 gives key 12L.
            return (long) entity.getSceneId();
        } else {
            return null;
        }
    }

    /**
     * Answers through load, so every call costs a lookup by the key that getKey derives.
     */
    @Override
    public boolean hasKey(Scene entity) {
        // save() updates a stored row and inserts a new one.
        return load(getKey(entity)) != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // The entity is mutable here: readEntity fills an existing Scene instance.
        return true;
    }
}
