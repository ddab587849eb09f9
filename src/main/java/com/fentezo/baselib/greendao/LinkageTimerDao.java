/*
 * Converts LinkageTimer objects to and from rows of the LINKAGE_TIMER table for greenDAO's
 * AbstractDao, which calls these hooks during insert, update, load and query. Writing goes through
 * bindValues, which fills a reused statement in the column order set by createTable. Reading goes
 * through readEntity, which takes the same columns from a cursor starting at a given offset. The
 * key is an AUTOINCREMENT row id held as a nullable Long: SQLite assigns it, updateKeyAfterInsert
 * copies it back, and from then on hasKey makes save() update the row instead of inserting one.
 */
package com.fentezo.baselib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentezo.baselib.beans.LinkageTimer;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps LinkageTimer (联动时间段) to table LINKAGE_TIMER, keyed by the AUTOINCREMENT "_id" column
 * held in autoId, which is null until the entity is inserted.
 */
public class LinkageTimerDao extends AbstractDao<LinkageTimer, Long> {

    public static final String TABLENAME = "LINKAGE_TIMER";

    /**
     * Properties of entity LinkageTimer.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The boxed Long type lets the key be absent before insert. Each ordinal is one less than
         * its bind position, so autoId at 0 binds at 1 and repeat at 7 binds at 8.
         */
        public final static Property AutoId = new Property(0, Long.class, "autoId", true, "_id");
        public final static Property LinkageId = new Property(1, int.class, "linkageId", false, "LINKAGE_ID");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        /**
         * Dates and times are stored as TEXT and may be null; nothing here parses or checks their
         * format.
         */
        public final static Property StartDate = new Property(3, String.class, "startDate", false, "START_DATE");
        public final static Property StartTime = new Property(4, String.class, "startTime", false, "START_TIME");
        public final static Property EndDate = new Property(5, String.class, "endDate", false, "END_DATE");
        public final static Property EndTime = new Property(6, String.class, "endTime", false, "END_TIME");
        public final static Property Repeat = new Property(7, int.class, "repeat", false, "REPEAT");
    }

    public LinkageTimerDao(DaoConfig config) {
        super(config);
    }

    public LinkageTimerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // This column order is what every bind index and cursor offset below relies on. Only the
        // four TEXT columns lack NOT NULL, and a NULL _id makes SQLite assign the next id.
        db.execSQL("CREATE TABLE " + constraint + "\"LINKAGE_TIMER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: autoId
                "\"LINKAGE_ID\" INTEGER NOT NULL ," + // 1: linkageId
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"START_DATE\" TEXT," + // 3: startDate
                "\"START_TIME\" TEXT," + // 4: startTime
                "\"END_DATE\" TEXT," + // 5: endDate
                "\"END_TIME\" TEXT," + // 6: endTime
                "\"REPEAT\" INTEGER NOT NULL );"); // 7: repeat
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LINKAGE_TIMER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LinkageTimer entity) {
        // The statement is reused, so clearing first makes every parameter skipped below read as
        // NULL rather than keep the previous entity's value.
        stmt.clearBindings();

        Long autoId = entity.getAutoId();
        // A null autoId leaves parameter 1 unbound, so SQLite assigns a new id larger than any
        // used before in this table.
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getLinkageId());
        stmt.bindLong(3, entity.getType());

        String startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindString(4, startDate);
        }

        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(5, startTime);
        }

        String endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindString(6, endDate);
        }

        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(7, endTime);
        }
        // REPEAT, LINKAGE_ID and TYPE come from primitive ints, so they are always bound, and an
        // unset field is stored as 0.
        stmt.bindLong(8, entity.getRepeat());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LinkageTimer entity) {
        // Same binding for the platform SQLiteStatement; keep both overloads identical when a
        // column changes.
        stmt.clearBindings();

        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getLinkageId());
        stmt.bindLong(3, entity.getType());

        String startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindString(4, startDate);
        }

        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(5, startTime);
        }

        String endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindString(6, endDate);
        }

        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(7, endTime);
        }
        stmt.bindLong(8, entity.getRepeat());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor: with offset 3, the key is
        // read from column 3 and REPEAT from column 10.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LinkageTimer readEntity(Cursor cursor, int offset) {
        LinkageTimer entity = new LinkageTimer();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LinkageTimer entity, int offset) {
        // The key and the TEXT columns are tested with isNull, so a stored NULL comes back as null
        // instead of depending on what getLong returns for NULL.
        entity.setAutoId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLinkageId(cursor.getInt(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setStartDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStartTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEndDate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEndTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRepeat(cursor.getInt(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(LinkageTimer entity, long rowId) {
        // Writes the assigned id back into the same instance, so a later save() updates its row.
        // For example, the first insert into a new table gives rowId 1, and autoId becomes 1.
        entity.setAutoId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LinkageTimer entity) {
        if (entity != null) {
            return entity.getAutoId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LinkageTimer entity) {
        // Decides from the in-memory autoId alone, with no database lookup: a present id means
        // update, and null means insert.
        return entity.getAutoId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // The entity is mutable here: readEntity fills an existing instance, and
        // updateKeyAfterInsert sets its autoId.
        return true;
    }
}
