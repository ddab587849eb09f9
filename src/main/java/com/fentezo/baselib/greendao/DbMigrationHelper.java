/*
 * Upgrades greenDAO tables while keeping their rows. Each listed table is copied into a temporary
 * X_TEMP table, the originals are dropped, and the tables are recreated from the current schema.
 * The shared columns are then copied back, and each temp table is dropped. The steps must run in
 * this order within one call on one connection, since temp tables exist only for that connection.
 */
package com.fentezo.baselib.greendao;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 数据库升级帮助类
 */
public class DbMigrationHelper {
    private static DbMigrationHelper dbMigrationHelper;

    private DbMigrationHelper() {

    }

    public static synchronized DbMigrationHelper getInstance() {
        if (dbMigrationHelper == null) {
            dbMigrationHelper = new DbMigrationHelper();
        }
        return dbMigrationHelper;
    }

    /**
     * Every listed DAO's table must already exist; otherwise the temp-table step throws and
     * migrate stops partway.
     */
    public void migrate(Database database, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        createTempTable(database, daoClasses);
        dropOldTable(database, daoClasses);
        DaoMaster.createAllTables(database, true);
        restoreData(database, daoClasses);
    }

    /**
     * Copies back only the columns present both in the temp table and in the new schema. For
     * example, old columns _id,NAME,OLD and new properties _id,NAME,AGE produce insert into T
     * (_id,NAME) select _id,NAME from T_TEMP, which leaves AGE at its default and discards OLD.
     */
    private void restoreData(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (int i = 0; i < daoClasses.length; i++) {
            DaoConfig daoConfig = new DaoConfig(db, daoClasses[i]);
            String tableName = daoConfig.tablename;
            String tempTableName = daoConfig.tablename.concat("_TEMP");
            List<String> oldColumns = getColumns(db, tempTableName);
            List<String> properties = new ArrayList<>(oldColumns.size());
            for (Property property : daoConfig.properties) {
                if (oldColumns.contains(property.columnName)) {
                    properties.add(property.columnName);
                }
            }
            // When no column is shared, nothing is copied, but the temp table is still dropped.
            if (properties.size() > 0) {
                final String columnSQL = TextUtils.join(",", properties);
                StringBuilder insertSb = new StringBuilder();
                insertSb.append("insert into ").append(tableName).append(" (");
                insertSb.append(columnSQL);
                insertSb.append(") select ");
                insertSb.append(columnSQL);
                insertSb.append(" from ").append(tempTableName).append(";");
                db.execSQL(insertSb.toString());
            }
            StringBuilder dropStr = new StringBuilder();
            dropStr.append("drop table ").append(tempTableName);
            db.execSQL(dropStr.toString());
        }
    }

    private List<String> getColumns(Database db, String tableName) {
        List<String> columns = new ArrayList<>();
        Cursor cursor = null;
        try {
            // limit 0 returns no rows but still reports the column names. On any error the empty
            // list is returned, so nothing is restored for that table.
            cursor = db.rawQuery("select * from " + tableName + " limit 0", null);
            if (cursor != null && cursor.getColumnCount() > 0) {
                return Arrays.asList(cursor.getColumnNames());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return columns;
    }

    private void dropOldTable(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        DaoConfig daoConfig;
        for (int i = 0; i < daoClasses.length; i++) {
            daoConfig = new DaoConfig(db, daoClasses[i]);
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("DROP TABLE IF EXISTS \"").append(daoConfig.tablename).append("\"");
            db.execSQL(stringBuffer.toString());
        }
    }

    /**
     * DaoConfig reads the table name from the DAO class. create temp table ... as select copies
     * columns and rows, but not constraints or keys.
     */
    private void createTempTable(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        DaoConfig daoConfig;
        for (int i = 0; i < daoClasses.length; i++) {
            daoConfig = new DaoConfig(db, daoClasses[i]);
            String tableName = daoConfig.tablename;
            String tempTableName = daoConfig.tablename.concat("_TEMP");
            StringBuilder insertTableStringBuilder = new StringBuilder();
            insertTableStringBuilder.append("create temp table ").append(tempTableName);
            insertTableStringBuilder.append(" as select * from ").append(tableName).append(";");
            db.execSQL(insertTableStringBuilder.toString());
        }
    }
}
