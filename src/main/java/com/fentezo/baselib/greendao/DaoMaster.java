/*
 * Holds the greenDAO schema together. It registers every DAO class under schema version 9, creates
 * or drops all their tables in one pass, and opens sessions that share the registered DAO
 * configurations. OpenHelper creates all tables when the database file is first created.
 * DevOpenHelper answers a version increase by dropping every table and creating it again, which
 * discards stored rows. The create, drop and register lists name the same classes, and a class
 * left out of one list would leave its table uncreated, left in place, or unreachable through
 * sessions.
 */
package com.fentezo.baselib.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 9): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper, this version is stored in the database file. Raising it makes the
     * platform call onUpgrade on an existing file, passing the old and new numbers.
     */
    public static final int SCHEMA_VERSION = 9;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Tables are created in the listed order. When ifNotExists is false, a table that already
        // exists causes an error that stops the remaining calls.
        RoomDao.createTable(db, ifNotExists);
        SceneInstructDao.createTable(db, ifNotExists);
        IDBindDao.createTable(db, ifNotExists);
        TimerInstructDao.createTable(db, ifNotExists);
        RoomSortDao.createTable(db, ifNotExists);
        DeviceSortDao.createTable(db, ifNotExists);
        TimerSortDao.createTable(db, ifNotExists);
        ZoneSensorDao.createTable(db, ifNotExists);
        GatewayDao.createTable(db, ifNotExists);
        LinkageSortDao.createTable(db, ifNotExists);
        SceneDao.createTable(db, ifNotExists);
        TimerDao.createTable(db, ifNotExists);
        LinkageResultDao.createTable(db, ifNotExists);
        RoomDeviceSortDao.createTable(db, ifNotExists);
        DeviceControlCmdDao.createTable(db, ifNotExists);
        LinkageDao.createTable(db, ifNotExists);
        LinkageConditionDao.createTable(db, ifNotExists);
        DeviceDao.createTable(db, ifNotExists);
        SceneSortDao.createTable(db, ifNotExists);
        CameraDao.createTable(db, ifNotExists);
        LinkageTimerDao.createTable(db, ifNotExists);
        IRDeviceControlStateDao.createTable(db, ifNotExists);

        VersionDao.createTable(db, ifNotExists);
        ZoneDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // When ifExists is true, tables that are missing are skipped. DevOpenHelper relies on this
        // so the drop works even against an older schema that lacked some tables.
        RoomDao.dropTable(db, ifExists);
        SceneInstructDao.dropTable(db, ifExists);
        IDBindDao.dropTable(db, ifExists);
        TimerInstructDao.dropTable(db, ifExists);
        RoomSortDao.dropTable(db, ifExists);
        DeviceSortDao.dropTable(db, ifExists);
        TimerSortDao.dropTable(db, ifExists);
        ZoneSensorDao.dropTable(db, ifExists);
        GatewayDao.dropTable(db, ifExists);
        LinkageSortDao.dropTable(db, ifExists);
        SceneDao.dropTable(db, ifExists);
        TimerDao.dropTable(db, ifExists);
        LinkageResultDao.dropTable(db, ifExists);
        RoomDeviceSortDao.dropTable(db, ifExists);
        DeviceControlCmdDao.dropTable(db, ifExists);
        LinkageDao.dropTable(db, ifExists);
        LinkageConditionDao.dropTable(db, ifExists);
        DeviceDao.dropTable(db, ifExists);
        SceneSortDao.dropTable(db, ifExists);
        CameraDao.dropTable(db, ifExists);
        LinkageTimerDao.dropTable(db, ifExists);
        IRDeviceControlStateDao.dropTable(db, ifExists);

        VersionDao.dropTable(db, ifExists);
        ZoneDao.dropTable(db, ifExists);
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // Opens or creates the named database file through DevOpenHelper, so a file at a lower
        // schema version loses all its rows. Returns a session with Session identity scope.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database in greenDAO's Database interface and defers to the
        // constructor below.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Registration fills daoConfigMap, which every new session reads. A DAO class not
        // registered here has no DAO in any session.
        super(db, SCHEMA_VERSION);
        registerDaoClass(RoomDao.class);
        registerDaoClass(SceneInstructDao.class);
        registerDaoClass(IDBindDao.class);
        registerDaoClass(TimerInstructDao.class);
        registerDaoClass(RoomSortDao.class);
        registerDaoClass(DeviceSortDao.class);
        registerDaoClass(TimerSortDao.class);
        registerDaoClass(ZoneSensorDao.class);
        registerDaoClass(GatewayDao.class);
        registerDaoClass(LinkageSortDao.class);
        registerDaoClass(SceneDao.class);
        registerDaoClass(TimerDao.class);
        registerDaoClass(LinkageResultDao.class);
        registerDaoClass(RoomDeviceSortDao.class);
        registerDaoClass(DeviceControlCmdDao.class);
        registerDaoClass(LinkageDao.class);
        registerDaoClass(LinkageConditionDao.class);
        registerDaoClass(DeviceDao.class);
        registerDaoClass(SceneSortDao.class);
        registerDaoClass(CameraDao.class);
        registerDaoClass(LinkageTimerDao.class);
        registerDaoClass(IRDeviceControlStateDao.class);

        registerDaoClass(VersionDao.class);
        registerDaoClass(ZoneDao.class);
    }

    public DaoSession newSession() {
        // With Session identity scope, loading the same key twice within one session returns the
        // same cached entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the scope, for example IdentityScopeType.None to turn off entity
        // caching.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     */
    public static class DevOpenHelper extends DaoMaster.OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Drops the tables with ifExists true, then onCreate creates them with ifNotExists
            // false, so the drop must come first. For example, a file at version 8 opened at
            // version 9 ends with empty tables.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Calls {@link #createAllTables} in {@link #onCreate}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // Hands SCHEMA_VERSION to the platform helper. The helper compares it with the file's
            // stored version to decide whether to call onCreate or onUpgrade.
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Runs only for a new database file, so creating tables without IF NOT EXISTS finds no
            // tables already in place.
            createAllTables(db, false);
        }
    }

}
