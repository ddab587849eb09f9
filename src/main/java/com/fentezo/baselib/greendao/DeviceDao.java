/*
 * greenDAO DAO that turns Device objects into rows of DEVICE and back. Its column order is shared
 * by the Properties ordinals, createTable, both bindValues overloads and readEntity. The caller
 * supplies deviceId, and every write binds it, so updateKeyAfterInsert changes nothing and hasKey
 * asks the database whether the row exists. DeviceId lookups, such as the sensor lookup in zone
 * queries, hit the primary key and return at most one row.
 */
package com.fentezo.baselib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentezo.baselib.beans.Device;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps Device (设备) to table DEVICE, keyed by deviceId. The key column is an
 * INTEGER PRIMARY KEY, so insertOrReplace replaces the row with the same deviceId.
 */
public class DeviceDao extends AbstractDao<Device, Long> {

    /**
     * The createTable and dropTable SQL spell this name out again, so a rename must change all
     * three.
     */
    public static final String TABLENAME = "DEVICE";

    /**
     * Properties of entity Device.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 has the key flag set. The entity holds an int while this DAO's key type is
         * Long, which is why getKey widens it.
         */
        public final static Property DeviceId = new Property(0, int.class, "deviceId", true, "DEVICE_ID");
        public final static Property DeviceName = new Property(1, String.class, "deviceName", false, "DEVICE_NAME");
        public final static Property DeviceAttr = new Property(2, String.class, "deviceAttr", false, "DEVICE_ATTR");
        public final static Property ProductId = new Property(3, int.class, "productId", false, "PRODUCT_ID");
        public final static Property ProductType = new Property(4, String.class, "productType", false, "PRODUCT_TYPE");
        public final static Property ProductName = new Property(5, String.class, "productName", false, "PRODUCT_NAME");
        public final static Property SoftVersion = new Property(6, String.class, "softVersion", false, "SOFT_VERSION");
        public final static Property HardVersion = new Property(7, String.class, "hardVersion", false, "HARD_VERSION");
        public final static Property DeviceModel = new Property(8, String.class, "deviceModel", false, "DEVICE_MODEL");
        public final static Property DeviceMac = new Property(9, String.class, "deviceMac", false, "DEVICE_MAC");
        public final static Property GatewayMac = new Property(10, String.class, "gatewayMac", false, "GATEWAY_MAC");
        public final static Property BindAlarmId = new Property(11, int.class, "bindAlarmId", false, "BIND_ALARM_ID");
        public final static Property BindCatEye = new Property(12, String.class, "bindCatEye", false, "BIND_CAT_EYE");
        public final static Property IrDeviceId = new Property(13, String.class, "irDeviceId", false, "IR_DEVICE_ID");
        public final static Property RoomId = new Property(14, int.class, "roomId", false, "ROOM_ID");
        public final static Property RoomName = new Property(15, String.class, "roomName", false, "ROOM_NAME");
        public final static Property NodeId = new Property(16, int.class, "nodeId", false, "NODE_ID");
        public final static Property NodeType = new Property(17, int.class, "nodeType", false, "NODE_TYPE");
        public final static Property EndPoint = new Property(18, int.class, "endPoint", false, "END_POINT");
        public final static Property Address = new Property(19, int.class, "address", false, "ADDRESS");
        public final static Property Com = new Property(20, int.class, "com", false, "COM");
        public final static Property NetworkType = new Property(21, int.class, "networkType", false, "NETWORK_TYPE");
        public final static Property CreateTime = new Property(22, String.class, "createTime", false, "CREATE_TIME");
        /**
         * The column is spelled AC_GWOUT_ID; building queries from this Property avoids typing
         * that name by hand.
         */
        public final static Property AcGWOutId = new Property(23, int.class, "acGWOutId", false, "AC_GWOUT_ID");
        public final static Property AcGwId = new Property(24, int.class, "acGwId", false, "AC_GW_ID");
        public final static Property SmartPanelId = new Property(25, int.class, "smartPanelId", false, "SMART_PANEL_ID");
        public final static Property DeviceTypeId = new Property(26, int.class, "deviceTypeId", false, "DEVICE_TYPE_ID");
        public final static Property BrandId = new Property(27, int.class, "brandId", false, "BRAND_ID");
        public final static Property BrandCode = new Property(28, String.class, "brandCode", false, "BRAND_CODE");
        /**
         * The last ordinal is 29, so a row has 30 columns and binds run from index 1 to 30.
         */
        public final static Property IsNew = new Property(29, int.class, "isNew", false, "IS_NEW");
    }

    public DeviceDao(DaoConfig config) {
        super(config);
    }

    public DeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the CREATE is skipped for an existing table, and that table's
        // columns stay as they are.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must match the Properties ordinals, the bind indexes (ordinal + 1) and
        // the cursor offsets. Every int field is NOT NULL and every String field is nullable.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE\" (" + //
                "\"DEVICE_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: deviceId
                "\"DEVICE_NAME\" TEXT," + // 1: deviceName
                "\"DEVICE_ATTR\" TEXT," + // 2: deviceAttr
                "\"PRODUCT_ID\" INTEGER NOT NULL ," + // 3: productId
                "\"PRODUCT_TYPE\" TEXT," + // 4: productType
                "\"PRODUCT_NAME\" TEXT," + // 5: productName
                "\"SOFT_VERSION\" TEXT," + // 6: softVersion
                "\"HARD_VERSION\" TEXT," + // 7: hardVersion
                "\"DEVICE_MODEL\" TEXT," + // 8: deviceModel
                "\"DEVICE_MAC\" TEXT," + // 9: deviceMac
                "\"GATEWAY_MAC\" TEXT," + // 10: gatewayMac
                "\"BIND_ALARM_ID\" INTEGER NOT NULL ," + // 11: bindAlarmId
                "\"BIND_CAT_EYE\" TEXT," + // 12: bindCatEye
                "\"IR_DEVICE_ID\" TEXT," + // 13: irDeviceId
                "\"ROOM_ID\" INTEGER NOT NULL ," + // 14: roomId
                "\"ROOM_NAME\" TEXT," + // 15: roomName
                "\"NODE_ID\" INTEGER NOT NULL ," + // 16: nodeId
                "\"NODE_TYPE\" INTEGER NOT NULL ," + // 17: nodeType
                "\"END_POINT\" INTEGER NOT NULL ," + // 18: endPoint
                "\"ADDRESS\" INTEGER NOT NULL ," + // 19: address
                "\"COM\" INTEGER NOT NULL ," + // 20: com
                "\"NETWORK_TYPE\" INTEGER NOT NULL ," + // 21: networkType
                "\"CREATE_TIME\" TEXT," + // 22: createTime
                "\"AC_GWOUT_ID\" INTEGER NOT NULL ," + // 23: acGWOutId
                "\"AC_GW_ID\" INTEGER NOT NULL ," + // 24: acGwId
                "\"SMART_PANEL_ID\" INTEGER NOT NULL ," + // 25: smartPanelId
                "\"DEVICE_TYPE_ID\" INTEGER NOT NULL ," + // 26: deviceTypeId
                "\"BRAND_ID\" INTEGER NOT NULL ," + // 27: brandId
                "\"BRAND_CODE\" TEXT," + // 28: brandCode
                "\"IS_NEW\" INTEGER NOT NULL );"); // 29: isNew
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Device entity) {
        // Needed because null Strings are skipped, not bound. Without it, a device with no name
        // would be written with the name bound for the previous device on this reused statement.
        stmt.clearBindings();
        // The key is always bound, so inserts store the caller's deviceId instead of letting
        // SQLite pick one.
        stmt.bindLong(1, entity.getDeviceId());

        String deviceName = entity.getDeviceName();
        // Skipping a null leaves parameter 2 unbound, which SQLite treats as NULL; DEVICE_NAME
        // allows that.
        if (deviceName != null) {
            stmt.bindString(2, deviceName);
        }

        String deviceAttr = entity.getDeviceAttr();
        if (deviceAttr != null) {
            stmt.bindString(3, deviceAttr);
        }
        // Primitive int fields are bound unconditionally, so an unset one is stored as 0 rather
        // than NULL.
        stmt.bindLong(4, entity.getProductId());

        String productType = entity.getProductType();
        if (productType != null) {
            stmt.bindString(5, productType);
        }

        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(6, productName);
        }

        String softVersion = entity.getSoftVersion();
        if (softVersion != null) {
            stmt.bindString(7, softVersion);
        }

        String hardVersion = entity.getHardVersion();
        if (hardVersion != null) {
            stmt.bindString(8, hardVersion);
        }

        String deviceModel = entity.getDeviceModel();
        if (deviceModel != null) {
            stmt.bindString(9, deviceModel);
        }

        String deviceMac = entity.getDeviceMac();
        if (deviceMac != null) {
            stmt.bindString(10, deviceMac);
        }

        String gatewayMac = entity.getGatewayMac();
        if (gatewayMac != null) {
            stmt.bindString(11, gatewayMac);
        }
        // Index 12 for ordinal 11: each bind index is one more than the Property ordinal.
        stmt.bindLong(12, entity.getBindAlarmId());

        String bindCatEye = entity.getBindCatEye();
        if (bindCatEye != null) {
            stmt.bindString(13, bindCatEye);
        }

        String irDeviceId = entity.getIrDeviceId();
        if (irDeviceId != null) {
            stmt.bindString(14, irDeviceId);
        }
        // roomId and the roomName at index 16 are stored as given; nothing in this DAO checks that
        // they agree.
        stmt.bindLong(15, entity.getRoomId());

        String roomName = entity.getRoomName();
        if (roomName != null) {
            stmt.bindString(16, roomName);
        }
        // Indexes 17 to 22 are six consecutive NOT NULL ints, bound in the same order as the
        // columns NODE_ID through NETWORK_TYPE.
        stmt.bindLong(17, entity.getNodeId());
        stmt.bindLong(18, entity.getNodeType());
        stmt.bindLong(19, entity.getEndPoint());
        stmt.bindLong(20, entity.getAddress());
        stmt.bindLong(21, entity.getCom());
        stmt.bindLong(22, entity.getNetworkType());

        // createTime is stored as TEXT exactly as the entity holds it; no date conversion happens
        // here.
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(23, createTime);
        }
        stmt.bindLong(24, entity.getAcGWOutId());
        stmt.bindLong(25, entity.getAcGwId());
        stmt.bindLong(26, entity.getSmartPanelId());
        stmt.bindLong(27, entity.getDeviceTypeId());
        // brandId (index 28) and brandCode (index 29) are separate columns, one a NOT NULL int and
        // the other nullable TEXT.
        stmt.bindLong(28, entity.getBrandId());

        String brandCode = entity.getBrandCode();
        if (brandCode != null) {
            stmt.bindString(29, brandCode);
        }
        // The final index, 30, matches the 30 columns created by createTable.
        stmt.bindLong(30, entity.getIsNew());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Device entity) {
        // Mirrors the DatabaseStatement overload line for line. Which one greenDAO calls depends
        // on the statement it holds, so an edit to one must be copied to the other.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getDeviceId());

        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(2, deviceName);
        }

        String deviceAttr = entity.getDeviceAttr();
        if (deviceAttr != null) {
            stmt.bindString(3, deviceAttr);
        }
        stmt.bindLong(4, entity.getProductId());

        String productType = entity.getProductType();
        if (productType != null) {
            stmt.bindString(5, productType);
        }

        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(6, productName);
        }

        String softVersion = entity.getSoftVersion();
        if (softVersion != null) {
            stmt.bindString(7, softVersion);
        }

        String hardVersion = entity.getHardVersion();
        if (hardVersion != null) {
            stmt.bindString(8, hardVersion);
        }

        String deviceModel = entity.getDeviceModel();
        if (deviceModel != null) {
            stmt.bindString(9, deviceModel);
        }

        String deviceMac = entity.getDeviceMac();
        if (deviceMac != null) {
            stmt.bindString(10, deviceMac);
        }

        String gatewayMac = entity.getGatewayMac();
        if (gatewayMac != null) {
            stmt.bindString(11, gatewayMac);
        }
        stmt.bindLong(12, entity.getBindAlarmId());

        String bindCatEye = entity.getBindCatEye();
        if (bindCatEye != null) {
            stmt.bindString(13, bindCatEye);
        }

        String irDeviceId = entity.getIrDeviceId();
        if (irDeviceId != null) {
            stmt.bindString(14, irDeviceId);
        }
        stmt.bindLong(15, entity.getRoomId());

        String roomName = entity.getRoomName();
        if (roomName != null) {
            stmt.bindString(16, roomName);
        }
        stmt.bindLong(17, entity.getNodeId());
        stmt.bindLong(18, entity.getNodeType());
        stmt.bindLong(19, entity.getEndPoint());
        stmt.bindLong(20, entity.getAddress());
        stmt.bindLong(21, entity.getCom());
        stmt.bindLong(22, entity.getNetworkType());

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(23, createTime);
        }
        stmt.bindLong(24, entity.getAcGWOutId());
        stmt.bindLong(25, entity.getAcGwId());
        stmt.bindLong(26, entity.getSmartPanelId());
        stmt.bindLong(27, entity.getDeviceTypeId());
        stmt.bindLong(28, entity.getBrandId());

        String brandCode = entity.getBrandCode();
        if (brandCode != null) {
            stmt.bindString(29, brandCode);
        }
        // Index 30 here too; a new column needs a bind in both overloads and a read in readEntity.
        stmt.bindLong(30, entity.getIsNew());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check is needed because DEVICE_ID is NOT NULL; for example, a stored 42 comes
        // back as 42L.
        return cursor.getLong(offset + 0);
    }

    @Override
    public Device readEntity(Cursor cursor, int offset) {
        // Fills a fresh Device through the three-argument overload, so both share one column
        // mapping.
        Device entity = new Device();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Device entity, int offset) {
        // Offset 0 is relative to offset. In a joined query, offset points at the first DEVICE
        // column, so offset 5 reads deviceName from cursor column 6.
        entity.setDeviceId(cursor.getInt(offset + 0));
        // Nullable TEXT columns are checked with isNull first, because Cursor.getString's result
        // on a NULL column is implementation-defined.
        entity.setDeviceName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceAttr(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setProductId(cursor.getInt(offset + 3));
        entity.setProductType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setProductName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSoftVersion(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setHardVersion(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDeviceModel(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDeviceMac(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setGatewayMac(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setBindAlarmId(cursor.getInt(offset + 11));
        entity.setBindCatEye(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setIrDeviceId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setRoomId(cursor.getInt(offset + 14));
        entity.setRoomName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setNodeId(cursor.getInt(offset + 16));
        entity.setNodeType(cursor.getInt(offset + 17));
        entity.setEndPoint(cursor.getInt(offset + 18));
        entity.setAddress(cursor.getInt(offset + 19));
        entity.setCom(cursor.getInt(offset + 20));
        entity.setNetworkType(cursor.getInt(offset + 21));
        // CREATE_TIME comes back as the same string that was bound, and NULL becomes a null field.
        entity.setCreateTime(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setAcGWOutId(cursor.getInt(offset + 23));
        entity.setAcGwId(cursor.getInt(offset + 24));
        entity.setSmartPanelId(cursor.getInt(offset + 25));
        entity.setDeviceTypeId(cursor.getInt(offset + 26));
        entity.setBrandId(cursor.getInt(offset + 27));
        // A NULL BRAND_CODE gives null, while BRAND_ID is always a number, 0 if it was never set
        // before the write.
        entity.setBrandCode(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        // This is the last column, at offset 29; a column added to the table needs a matching read
        // here at offset 30.
        entity.setIsNew(cursor.getInt(offset + 29));
    }

    /**
     * Nothing is set on the entity, because its deviceId was already bound as column 1 before the
     * insert.
     */
    @Override
    protected final Long updateKeyAfterInsert(Device entity, long rowId) {
        // The key column is the row id, so rowId equals deviceId.
        return rowId;
    }

    @Override
    public Long getKey(Device entity) {
        if (entity != null) {
            // Widens the int id to Long, so deviceId 42 gives key 42L, the key type this DAO
            // declares.
            return (long) entity.getDeviceId();
        } else {
            return null;
        }
    }

    /**
     * A key is always present here, so presence in the table is checked instead. Each call costs
     * one load, which may be answered from the identity scope.
     */
    @Override
    public boolean hasKey(Device entity) {
        // save() updates a stored row and inserts a new one.
        return load(getKey(entity)) != null;
    }

    /**
     * Returning true lets bulk inserts pass each row id through updateKeyAfterInsert, which leaves
     * a Device unchanged.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
