package com.fentezo.baselib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentezo.baselib.beans.SceneSort;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps SceneSort (场景排序) to table SCENE_SORT, keyed by sceneId. The key column is an
 * INTEGER PRIMARY KEY, so insertOrReplace replaces the row with the same sceneId.
 */
public class SceneSortDao extends AbstractDao<SceneSort, Long> {

    public static final String TABLENAME = "SCENE_SORT";

    /**
     * Properties of entity SceneSort.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property SceneId = new Property(0, int.class, "sceneId", true, "SCENE_ID");
        public final static Property Sort = new Property(1, int.class, "sort", false, "SORT");
    }

    public SceneSortDao(DaoConfig config) {
        super(config);
    }

    public SceneSortDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SCENE_SORT\" (" + //
                "\"SCENE_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: sceneId
                "\"SORT\" INTEGER NOT NULL );"); // 1: sort
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCENE_SORT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SceneSort entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getSceneId());
        stmt.bindLong(2, entity.getSort());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SceneSort entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getSceneId());
        stmt.bindLong(2, entity.getSort());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public SceneSort readEntity(Cursor cursor, int offset) {
        SceneSort entity = new SceneSort();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SceneSort entity, int offset) {
        entity.setSceneId(cursor.getInt(offset + 0));
        entity.setSort(cursor.getInt(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(SceneSort entity, long rowId) {
        // The key column is the row id, so rowId equals sceneId.
        return rowId;
    }

    @Override
    public Long getKey(SceneSort entity) {
        if (entity != null) {
            return (long) entity.getSceneId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SceneSort entity) {
        // save() updates a stored row and inserts a new one.
        return load(getKey(entity)) != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
