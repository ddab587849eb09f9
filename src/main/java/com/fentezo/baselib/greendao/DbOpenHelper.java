/*
 * Opens the greenDAO database. On an upgrade it first creates any tables the old database lacks,
 * then hands the listed DAO classes to DbMigrationHelper, whatever the old and new version numbers
 * are.
 */
package com.fentezo.baselib.greendao;

import android.content.Context;

import org.greenrobot.greendao.database.Database;

/**
 * 数据库打开帮助类：新建时建全部表，升级时保留旧数据迁移到新表结构
 */
public class DbOpenHelper extends DaoMaster.OpenHelper {

    /**
     * name is the database file name passed to greenDAO's OpenHelper.
     */
    public DbOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // 旧版本中没有的表先建出来，迁移时每张表都须存在
        DaoMaster.createAllTables(db, true);
        // Runs after table creation. 24 DAO classes are listed, and an entity whose DAO is not in
        // this list is not passed to the migration.
        DbMigrationHelper.getInstance().migrate(db,
                RoomDao.class,
                SceneInstructDao.class,
                IDBindDao.class,
                TimerInstructDao.class,
                RoomSortDao.class,
                DeviceSortDao.class,
                TimerSortDao.class,
                ZoneSensorDao.class,
                GatewayDao.class,
                LinkageSortDao.class,
                SceneDao.class,
                TimerDao.class,
                LinkageResultDao.class,
                RoomDeviceSortDao.class,
                DeviceControlCmdDao.class,
                LinkageDao.class,
                LinkageConditionDao.class,
                DeviceDao.class,
                SceneSortDao.class,
                CameraDao.class,
                LinkageTimerDao.class,
                IRDeviceControlStateDao.class,
                VersionDao.class,
                ZoneDao.class);
    }
}
