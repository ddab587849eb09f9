/*
 * Reads and writes Zone objects in the ZONE table through greenDAO's AbstractDao hooks: bindValues
 * fills insert and update statements, and readEntity fills objects from cursor rows. zoneId is
 * both the entity key and the SQLite rowid, so the id a caller sets becomes the row's id. The
 * boolean onDefence has no SQLite type of its own and is stored as an INTEGER 0 or 1. Column
 * positions in Properties, CREATE TABLE, the bind indices and the cursor offsets line up and must
 * change together.
 */
package com.fentezo.baselib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentezo.baselib.beans.Zone;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps Zone (防区) to table ZONE, keyed by zoneId. The key column is an
 * INTEGER PRIMARY KEY, so insertOrReplace replaces the row with the same zoneId.
 */
public class ZoneDao extends AbstractDao<Zone, Long> {

    public static final String TABLENAME = "ZONE";

    /**
     * Properties of entity Zone.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property ZoneId = new Property(0, int.class, "zoneId", true, "ZONE_ID");
        public final static Property ZoneName = new Property(1, String.class, "zoneName", false, "ZONE_NAME");
        public final static Property Delay = new Property(2, int.class, "delay", false, "DELAY");
        /**
         * Declared as boolean.class, but the column is INTEGER; the conversion to and from 0 and 1
         * is done by hand in bindValues and readEntity.
         */
        public final static Property OnDefence = new Property(3, boolean.class, "onDefence", false, "ON_DEFENCE");
    }

    public ZoneDao(DaoConfig config) {
        super(config);
    }

    public ZoneDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ZONE\" (" + //
                "\"ZONE_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: zoneId
                "\"ZONE_NAME\" TEXT," + // 1: zoneName
                "\"DELAY\" INTEGER NOT NULL ," + // 2: delay
                "\"ON_DEFENCE\" INTEGER NOT NULL );"); // 3: onDefence
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ZONE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Zone entity) {
        // Clear first because the statement is reused and a null zoneName is skipped, which must
        // leave NULL rather than the last zone's name.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getZoneId());

        String zoneName = entity.getZoneName();
        if (zoneName != null) {
            stmt.bindString(2, zoneName);
        }
        stmt.bindLong(3, entity.getDelay());
        stmt.bindLong(4, entity.isOnDefence() ? 1L : 0L);
    }

    /**
     * Binds the same columns as the DatabaseStatement overload for the Android statement type;
     * keep both overloads identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Zone entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getZoneId());

        String zoneName = entity.getZoneName();
        if (zoneName != null) {
            stmt.bindString(2, zoneName);
        }
        stmt.bindLong(3, entity.getDelay());
        stmt.bindLong(4, entity.isOnDefence() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public Zone readEntity(Cursor cursor, int offset) {
        Zone entity = new Zone();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Zone entity, int offset) {
        entity.setZoneId(cursor.getInt(offset + 0));
        entity.setZoneName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDelay(cursor.getInt(offset + 2));
        // Any non-zero value reads as true, so a row holding 2 also loads as on defence, while 0
        // loads as false.
        entity.setOnDefence(cursor.getShort(offset + 3) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(Zone entity, long rowId) {
        // The key column is the row id, so rowId equals zoneId.
        return rowId;
    }

    @Override
    public Long getKey(Zone entity) {
        if (entity != null) {
            // Widens the int id, so a zoneId of 4 gives the key 4L, the same value readKey takes
            // from the rowid column.
            return (long) entity.getZoneId();
        } else {
            return null;
        }
    }

    /**
     * The key is never null, so load() decides: a zoneId of 4 with a stored row 4 returns true and
     * save() updates it, while an unknown zoneId returns false and save() inserts.
     */
    @Override
    public boolean hasKey(Zone entity) {
        // save() updates a stored row and inserts a new one.
        return load(getKey(entity)) != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
