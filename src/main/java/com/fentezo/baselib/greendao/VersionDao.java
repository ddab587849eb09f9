/*
 * Stores Version records in the VERSION table, one row per name with an integer version, through
 * greenDAO's AbstractDao hooks. The key is the name string itself. Nothing is generated on insert,
 * and the key that is read, bound and reported is the NAME column.
 */
package com.fentezo.baselib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentezo.baselib.beans.Version;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps Version (数据版本) to table VERSION, keyed by the text column NAME.
 */
public class VersionDao extends AbstractDao<Version, String> {

    public static final String TABLENAME = "VERSION";

    /**
     * Properties of entity Version.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Name = new Property(0, String.class, "name", true, "NAME");
        public final static Property Version = new Property(1, int.class, "version", false, "VERSION");
    }

    public VersionDao(DaoConfig config) {
        super(config);
    }

    public VersionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // A TEXT PRIMARY KEY is not an alias for the SQLite rowid, so the table keeps a separate
        // hidden rowid that is unrelated to NAME.
        db.execSQL("CREATE TABLE " + constraint + "\"VERSION\" (" + //
                "\"NAME\" TEXT PRIMARY KEY NOT NULL ," + // 0: name
                "\"VERSION\" INTEGER NOT NULL );"); // 1: version
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VERSION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Version entity) {
        stmt.clearBindings();

        // A null name leaves parameter 1 as NULL, which the NOT NULL key column rejects, so a
        // Version needs a name before it is written.
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }
        stmt.bindLong(2, entity.getVersion());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Version entity) {
        stmt.clearBindings();

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }
        stmt.bindLong(2, entity.getVersion());
    }

    /**
     * The key is the NAME text found at this entity's start offset in the cursor row.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }

    @Override
    public Version readEntity(Cursor cursor, int offset) {
        Version entity = new Version();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Version entity, int offset) {
        entity.setName(cursor.getString(offset + 0));
        entity.setVersion(cursor.getInt(offset + 1));
    }

    @Override
    protected final String updateKeyAfterInsert(Version entity, long rowId) {
        return entity.getName();
    }

    @Override
    public String getKey(Version entity) {
        if (entity != null) {
            return entity.getName();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Version entity) {
        // Any non-null name counts as having a key, so save() takes the update path for every
        // named Version, whether or not a row with that name exists yet.
        return entity.getName() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
