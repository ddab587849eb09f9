/*
 * Persists Linkage objects through greenDAO in a table whose key is the linkageId held by the
 * object, not a generated id. bindValues binds linkageId at index 1 on every call, so every insert
 * writes exactly that key, and readEntity rebuilds objects from cursor rows. Because the key is
 * always present, hasKey asks for the stored row so that save can choose between update and
 * insert.
 */
package com.fentezo.baselib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentezo.baselib.beans.Linkage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps Linkage (联动) to table LINKAGE, keyed by linkageId. The key column is an
 * INTEGER PRIMARY KEY, so insertOrReplace replaces the row with the same linkageId.
 */
public class LinkageDao extends AbstractDao<Linkage, Long> {

    public static final String TABLENAME = "LINKAGE";

    /**
     * Properties of entity Linkage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * LinkageId is the primary key property; its int value is widened to the Long key type in
         * getKey.
         */
        public final static Property LinkageId = new Property(0, int.class, "linkageId", true, "LINKAGE_ID");
        public final static Property LinkageName = new Property(1, String.class, "linkageName", false, "LINKAGE_NAME");
        public final static Property Delay = new Property(2, int.class, "delay", false, "DELAY");
        public final static Property State = new Property(3, String.class, "state", false, "STATE");
        public final static Property TimeMode = new Property(4, int.class, "timeMode", false, "TIME_MODE");
    }

    public LinkageDao(DaoConfig config) {
        super(config);
    }

    public LinkageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // LINKAGE_ID is an INTEGER PRIMARY KEY without AUTOINCREMENT, so it is the row id itself.
        // A plain insert of a linkageId that already exists fails on the key constraint; inserting
        // linkageId 5 twice, for example, fails on the second insert.
        db.execSQL("CREATE TABLE " + constraint + "\"LINKAGE\" (" + //
                "\"LINKAGE_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: linkageId
                "\"LINKAGE_NAME\" TEXT," + // 1: linkageName
                "\"DELAY\" INTEGER NOT NULL ," + // 2: delay
                "\"STATE\" TEXT," + // 3: state
                "\"TIME_MODE\" INTEGER NOT NULL );"); // 4: timeMode
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LINKAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Linkage entity) {
        stmt.clearBindings();
        // The key is bound unconditionally, so a linkageId of 0 is stored as key 0 rather than
        // replaced by a generated id.
        stmt.bindLong(1, entity.getLinkageId());

        // A null name or state is left unbound and stored as NULL.
        String linkageName = entity.getLinkageName();
        if (linkageName != null) {
            stmt.bindString(2, linkageName);
        }
        stmt.bindLong(3, entity.getDelay());

        String state = entity.getState();
        if (state != null) {
            stmt.bindString(4, state);
        }
        stmt.bindLong(5, entity.getTimeMode());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Linkage entity) {
        // Binds the same values at the same indexes as the DatabaseStatement overload.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getLinkageId());

        String linkageName = entity.getLinkageName();
        if (linkageName != null) {
            stmt.bindString(2, linkageName);
        }
        stmt.bindLong(3, entity.getDelay());

        String state = entity.getState();
        if (state != null) {
            stmt.bindString(4, state);
        }
        stmt.bindLong(5, entity.getTimeMode());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // There is no isNull check because the key column is NOT NULL.
        return cursor.getLong(offset + 0);
    }

    @Override
    public Linkage readEntity(Cursor cursor, int offset) {
        Linkage entity = new Linkage();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Linkage entity, int offset) {
        // Offsets follow the Properties ordinals: state, ordinal 3, is read at offset + 3 and
        // bound at index 4.
        entity.setLinkageId(cursor.getInt(offset + 0));
        entity.setLinkageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDelay(cursor.getInt(offset + 2));
        entity.setState(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTimeMode(cursor.getInt(offset + 4));
    }

    /**
     * Nothing is written to the entity, which already holds its key.
     */
    @Override
    protected final Long updateKeyAfterInsert(Linkage entity, long rowId) {
        // The key column is the row id, so rowId equals linkageId.
        return rowId;
    }

    @Override
    public Long getKey(Linkage entity) {
        if (entity != null) {
            // The cast widens the int key to long before boxing, so 7 becomes 7L and matches the
            // Long returned by readKey.
            return (long) entity.getLinkageId();
        } else {
            return null;
        }
    }

    /**
     * Each call runs load, which may query the database, so saving costs one lookup before the
     * write. The entity must not be null.
     */
    @Override
    public boolean hasKey(Linkage entity) {
        // save() updates a stored row and inserts a new one.
        return load(getKey(entity)) != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO refresh existing Linkage objects in place through
        // readEntity(cursor, entity, offset).
        return true;
    }
}
