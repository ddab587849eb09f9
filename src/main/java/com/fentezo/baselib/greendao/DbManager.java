/*
 * Keeps one process-wide set of greenDAO sessions: a base session over the database named in init,
 * plus per-user, per-gateway database files that are opened lazily and cached by file name until
 * released. init must run first, because it stores the Application that later opens every file. At
 * startup, if an older database file exists, a background thread copies its gateway rows into the
 * base session and its camera rows into the per-gateway files. The old file is deleted only after
 * that copy succeeds.
 */
package com.fentezo.baselib.greendao;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;

import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Camera;
import com.fentezo.baselib.beans.Gateway;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbManager {
    /**
     * Eager singleton; the constructor is private, so getInstance is the only way to reach it.
     */
    private static final DbManager DB_MANAGER = new DbManager();
    /**
     * Static so that getDatabase can open files after init; it stays null until init runs.
     */
    private static Application application;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    /**
     * Both maps are keyed by file name and are touched only inside synchronized methods. Neither
     * one holds the base database.
     */
    private Map<String, SQLiteDatabase> databaseMap = new HashMap<>();
    private Map<String, DaoSession> daoSessionMap = new HashMap<>();
    private Handler workHandler;
    private HandlerThread handlerThread;

    private DbManager() {
    }

    /**
     * Opens the base database synchronously on the caller's thread, so the base session is ready
     * when init returns, although the migration may still be running afterwards.
     */
    public void init(Application application, String dbName) {
        DbManager.application = application;
        DbOpenHelper dbOpenHelper = new DbOpenHelper(application, dbName);
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        dealOldDB(application);
    }

    /**
     * The check looks only at whether the file exists. A failed migration keeps the file, so the
     * next init tries again.
     */
    private void dealOldDB(Context context) {
        File db30 = context.getDatabasePath("smartLifev30");
        if (db30.exists()) {
            handlerThread = new HandlerThread("DB_DATA_MOVE");
            handlerThread.start();
            workHandler = new Handler(handlerThread.getLooper());
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    doDataMove(context);
                }
            });
        } else {
            LogHelper.d("当前是3.2的数据库");
        }
    }

    private void doDataMove(Context context) {
        LogHelper.d("发现3.0数据库，进行数据库迁移");
        SQLiteDatabase database30 = null;
        Cursor tableCursor = null;
        // Set only after every table has been visited, so any failure partway through keeps the
        // old file.
        boolean moved = false;
        try {
            database30 = context.openOrCreateDatabase("smartLifev30", Context.MODE_PRIVATE, null);
            String tableQuerySql = "select name from sqlite_master where type='table'";
            tableCursor = database30.rawQuery(tableQuerySql, null);
            // Tables other than the two handled below are ignored, and their data goes away when
            // the file is deleted.
            while (tableCursor.moveToNext()) {
                String tableName = tableCursor.getString(0);
                if (tableName.equals("tb_gateway")) {
                    moveGatewayToNewDb(database30);
                } else if (tableName.equals("tb_ip_camera")) {
                    moveCameraToNewDb(database30);
                }
            }
            moved = true;
        } catch (RuntimeException e) {
            LogHelper.d("3.0数据库迁移失败: " + e);
        } finally {
            if (tableCursor != null) {
                tableCursor.close();
            }
            if (database30 != null) {
                database30.close();
            }
        }
        // The finally block has already closed the old database before deleteDatabase removes its
        // files. A failed delete is only logged.
        if (moved) {
            boolean result = context.deleteDatabase("smartLifev30");
            if (result) {
                LogHelper.d("3.0数据库迁移完成（旧版已清除）,当前是3.2的数据库");
            } else {
                LogHelper.d("3.0数据库迁移完成,当前是3.2的数据库");

            }
        }
        // quit ends the worker looper, because this is its only task; it runs on success and on
        // failure alike.
        if(handlerThread!=null){
            handlerThread.quit();
        }
    }

    private void moveGatewayToNewDb(SQLiteDatabase database30) {
        String columnQuerySql = "PRAGMA table_info('tb_gateway')";
        Cursor cursor = database30.rawQuery(columnQuerySql, null);
        boolean hasUserTel = false;
        while (cursor.moveToNext()) {
            String columnName = cursor.getString(1);
            if (columnName.equals("userTel")) {
                hasUserTel = true;
            }
        }
        cursor.close();
        if (hasUserTel) {
            String sql = "select alias,sn,ip,port,privilege,userTel from tb_gateway";
            cursor = database30.rawQuery(sql, null);
            List<Gateway> gatewayList = new ArrayList<>();
            while (cursor.moveToNext()) {
                String alias = cursor.getString(0);
                String sn = cursor.getString(1);
                String ip = cursor.getString(2);
                int port = cursor.getInt(3);
                int privilege = cursor.getInt(4);
                String userTel = cursor.getString(5);
                //拼接插入数据
                Gateway gateway = new Gateway();
                gateway.setDeviceName(alias);
                gateway.setMac(sn);
                gateway.setIp(ip);
                gateway.setPort(port);
                gateway.setPrivilege(privilege);
                gateway.setUserTel(userTel);
                gateway.setDeviceType(0);
                gatewayList.add(gateway);
            }
            cursor.close();
            //插入新库
            getBaseDaoSession().getGatewayDao().insertOrReplaceInTx(gatewayList);
        }
    }

    private void moveCameraToNewDb(SQLiteDatabase database30) {
        String cursorQuerySql = "select uid,loginUserName,sn,name,userName,pwd from tb_ip_camera";
        Cursor cursor = database30.rawQuery(cursorQuerySql, null);
        Map<String, List<Camera>> cameraInfoMap = new HashMap<>();
        while (cursor.moveToNext()) {
            String uid = cursor.getString(0);
            String loginUserName = cursor.getString(1);
            String gatewaySn = cursor.getString(2);
            String name = cursor.getString(3);
            String userName = cursor.getString(4);
            String pwd = cursor.getString(5);
            // Cameras are grouped by target file: loginUserName u1 with sn AA11 gives
            // bw_u1_AA11.db, so each file gets one batch insert.
            String dbName = getDbName(loginUserName, gatewaySn);
            List<Camera> cameraInfoList = cameraInfoMap.get(dbName);
            if (cameraInfoList == null) {
                cameraInfoList = new ArrayList<>();
                cameraInfoMap.put(dbName, cameraInfoList);
            }
            Camera cameraInfo = new Camera();
            cameraInfo.setGatewayMac(gatewaySn);
            cameraInfo.setCameraUid(uid);
            cameraInfo.setCameraName(name);
            cameraInfo.setCameraAccount(userName);
            cameraInfo.setCameraPassword(pwd);
            cameraInfo.setSaveInServer(0);
            cameraInfoList.add(cameraInfo);
        }
        cursor.close();
        for (String dbName : cameraInfoMap.keySet()) {
            // getDaoSession opens and caches the file, so it stays open after the migration until
            // releaseDb is called for it.
            DaoSession daoSession = getDaoSession(dbName);
            daoSession.getCameraDao().insertOrReplaceInTx(cameraInfoMap.get(dbName));
        }
    }

    public static DbManager getInstance() {
        return DB_MANAGER;
    }

    public DaoMaster getBaseDaoMaster() {
        return daoMaster;
    }

    public DaoSession getBaseDaoSession() {
        return daoSession;
    }

    /**
     * Opens each file lazily once and reuses the handle afterwards. It is synchronized so the
     * migration thread and other callers cannot open the same name twice.
     */
    public synchronized SQLiteDatabase getDatabase(String dbName) {
        SQLiteDatabase db = databaseMap.get(dbName);
        if (db == null) {
            DbOpenHelper dbOpenHelper = new DbOpenHelper(application, dbName);
            db = dbOpenHelper.getWritableDatabase();
            databaseMap.put(dbName, db);
        }
        return db;
    }

    public synchronized DaoSession getDaoSession(String dbName) {
        DaoSession daoSession = daoSessionMap.get(dbName);
        if (daoSession == null) {
            SQLiteDatabase db = getDatabase(dbName);
            DaoMaster daoMaster = new DaoMaster(db);
            daoSession = daoMaster.newSession();
            daoSessionMap.put(dbName, daoSession);
        }
        return daoSession;
    }

    /**
     * Clears the session's cached entities before closing its database, then removes both map
     * entries so the next getDaoSession reopens the file. Unknown names do nothing.
     */
    public synchronized void releaseDb(String dbName) {
        //先清除缓存
        DaoSession daoSession = daoSessionMap.get(dbName);
        if (daoSession != null) {
            daoSession.clear();
            daoSessionMap.remove(dbName);
        }
        SQLiteDatabase database = databaseMap.get(dbName);
        if (database != null) {
            database.close();
            databaseMap.remove(dbName);
        }
    }

    public DaoSession getDaoSession(String loginUserName, String gatewaySn) {
        String dbName = getDbName(loginUserName, gatewaySn);
        return getDaoSession(dbName);
    }

    public void releaseDb(String loginUserName, String gatewaySn) {
        String dbName = getDbName(loginUserName, gatewaySn);
        releaseDb(dbName);
    }

    /**
     * Null parts become the text null through string concatenation, for example bw_null_AA11.db.
     */
    private String getDbName(String loginUserName, String mac) {
        return "bw_" + loginUserName + "_" + mac + ".db";
    }
}
