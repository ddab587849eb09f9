/*
 * Holds one DAO per entity type for a single greenDAO session over one Database. The constructor
 * takes the shared per-DAO configurations from a map and clones each one, so that this session
 * gets its own identity scope. It then builds the 24 DAOs on those clones with this session as
 * their owner. Each DAO is registered under its entity class, so the base session's generic entity
 * methods can find the right DAO. clear() empties every scope at once, and the getters hand out
 * the DAOs, which live as long as the session does.
 */
package com.fentezo.baselib.greendao;

import com.fentezo.baselib.beans.Camera;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.baselib.beans.DeviceSort;
import com.fentezo.baselib.beans.Gateway;
import com.fentezo.baselib.beans.IDBind;
import com.fentezo.baselib.beans.IRDeviceControlState;
import com.fentezo.baselib.beans.Linkage;
import com.fentezo.baselib.beans.LinkageCondition;
import com.fentezo.baselib.beans.LinkageResult;
import com.fentezo.baselib.beans.LinkageSort;
import com.fentezo.baselib.beans.LinkageTimer;
import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.beans.RoomDeviceSort;
import com.fentezo.baselib.beans.RoomSort;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.beans.SceneInstruct;
import com.fentezo.baselib.beans.SceneSort;
import com.fentezo.baselib.beans.Timer;
import com.fentezo.baselib.beans.TimerInstruct;
import com.fentezo.baselib.beans.TimerSort;
import com.fentezo.baselib.beans.Version;
import com.fentezo.baselib.beans.Zone;
import com.fentezo.baselib.beans.ZoneSensor;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Each session owns its config clones, so identity caches are not shared between two sessions,
 * even over the same database. DbManager keeps one session per database file plus one for the base
 * database.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the configurations passed to the constructor. They carry each table's
     * identity scope, which clear() empties, and are used only to build the DAOs and by clear().
     */
    private final DaoConfig roomDaoConfig;
    private final DaoConfig sceneInstructDaoConfig;
    private final DaoConfig iDBindDaoConfig;
    private final DaoConfig timerInstructDaoConfig;
    private final DaoConfig roomSortDaoConfig;
    private final DaoConfig deviceSortDaoConfig;
    private final DaoConfig timerSortDaoConfig;
    private final DaoConfig zoneSensorDaoConfig;
    private final DaoConfig gatewayDaoConfig;
    private final DaoConfig linkageSortDaoConfig;
    private final DaoConfig sceneDaoConfig;
    private final DaoConfig timerDaoConfig;
    private final DaoConfig linkageResultDaoConfig;
    private final DaoConfig roomDeviceSortDaoConfig;
    private final DaoConfig deviceControlCmdDaoConfig;
    private final DaoConfig linkageDaoConfig;
    private final DaoConfig linkageConditionDaoConfig;
    private final DaoConfig deviceDaoConfig;
    private final DaoConfig sceneSortDaoConfig;
    private final DaoConfig cameraDaoConfig;
    private final DaoConfig linkageTimerDaoConfig;
    private final DaoConfig iRDeviceControlStateDaoConfig;
    private final DaoConfig versionDaoConfig;
    private final DaoConfig zoneDaoConfig;

    /**
     * One DAO per entity, created once in the constructor and never replaced, so every getter
     * returns the same instance for the life of the session.
     */
    private final RoomDao roomDao;
    private final SceneInstructDao sceneInstructDao;
    private final IDBindDao iDBindDao;
    private final TimerInstructDao timerInstructDao;
    private final RoomSortDao roomSortDao;
    private final DeviceSortDao deviceSortDao;
    private final TimerSortDao timerSortDao;
    private final ZoneSensorDao zoneSensorDao;
    private final GatewayDao gatewayDao;
    private final LinkageSortDao linkageSortDao;
    private final SceneDao sceneDao;
    private final TimerDao timerDao;
    private final LinkageResultDao linkageResultDao;
    private final RoomDeviceSortDao roomDeviceSortDao;
    private final DeviceControlCmdDao deviceControlCmdDao;
    private final LinkageDao linkageDao;
    private final LinkageConditionDao linkageConditionDao;
    private final DeviceDao deviceDao;
    private final SceneSortDao sceneSortDao;
    private final CameraDao cameraDao;
    private final LinkageTimerDao linkageTimerDao;
    private final IRDeviceControlStateDao iRDeviceControlStateDao;
    private final VersionDao versionDao;
    private final ZoneDao zoneDao;

    /**
     * Precondition: daoConfigMap must hold an entry for each of the 24 DAO classes below. A
     * missing key makes get() return null, so clone() throws NullPointerException and no session
     * is built. type decides what initIdentityScope sets up: IdentityScopeType.Session gives each
     * DAO a cache keyed by primary key, while None leaves it without one.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base class keeps db and the entity-to-DAO registry that the registerDao calls below
        // fill.
        super(db);

        // clone() gives this session its own copy, so initIdentityScope attaches a fresh cache
        // here instead of to the shared entry in the map, which other sessions also clone.
        roomDaoConfig = daoConfigMap.get(RoomDao.class).clone();
        roomDaoConfig.initIdentityScope(type);

        // The same clone-then-init pair repeats for every DAO. The order of the pairs does not
        // matter, because each pair works only on its own config.
        sceneInstructDaoConfig = daoConfigMap.get(SceneInstructDao.class).clone();
        sceneInstructDaoConfig.initIdentityScope(type);

        iDBindDaoConfig = daoConfigMap.get(IDBindDao.class).clone();
        iDBindDaoConfig.initIdentityScope(type);

        timerInstructDaoConfig = daoConfigMap.get(TimerInstructDao.class).clone();
        timerInstructDaoConfig.initIdentityScope(type);

        roomSortDaoConfig = daoConfigMap.get(RoomSortDao.class).clone();
        roomSortDaoConfig.initIdentityScope(type);

        deviceSortDaoConfig = daoConfigMap.get(DeviceSortDao.class).clone();
        deviceSortDaoConfig.initIdentityScope(type);

        timerSortDaoConfig = daoConfigMap.get(TimerSortDao.class).clone();
        timerSortDaoConfig.initIdentityScope(type);

        zoneSensorDaoConfig = daoConfigMap.get(ZoneSensorDao.class).clone();
        zoneSensorDaoConfig.initIdentityScope(type);

        gatewayDaoConfig = daoConfigMap.get(GatewayDao.class).clone();
        gatewayDaoConfig.initIdentityScope(type);

        linkageSortDaoConfig = daoConfigMap.get(LinkageSortDao.class).clone();
        linkageSortDaoConfig.initIdentityScope(type);

        sceneDaoConfig = daoConfigMap.get(SceneDao.class).clone();
        sceneDaoConfig.initIdentityScope(type);

        timerDaoConfig = daoConfigMap.get(TimerDao.class).clone();
        timerDaoConfig.initIdentityScope(type);

        linkageResultDaoConfig = daoConfigMap.get(LinkageResultDao.class).clone();
        linkageResultDaoConfig.initIdentityScope(type);

        roomDeviceSortDaoConfig = daoConfigMap.get(RoomDeviceSortDao.class).clone();
        roomDeviceSortDaoConfig.initIdentityScope(type);

        deviceControlCmdDaoConfig = daoConfigMap.get(DeviceControlCmdDao.class).clone();
        deviceControlCmdDaoConfig.initIdentityScope(type);

        linkageDaoConfig = daoConfigMap.get(LinkageDao.class).clone();
        linkageDaoConfig.initIdentityScope(type);

        linkageConditionDaoConfig = daoConfigMap.get(LinkageConditionDao.class).clone();
        linkageConditionDaoConfig.initIdentityScope(type);

        deviceDaoConfig = daoConfigMap.get(DeviceDao.class).clone();
        deviceDaoConfig.initIdentityScope(type);

        sceneSortDaoConfig = daoConfigMap.get(SceneSortDao.class).clone();
        sceneSortDaoConfig.initIdentityScope(type);

        cameraDaoConfig = daoConfigMap.get(CameraDao.class).clone();
        cameraDaoConfig.initIdentityScope(type);

        linkageTimerDaoConfig = daoConfigMap.get(LinkageTimerDao.class).clone();
        linkageTimerDaoConfig.initIdentityScope(type);

        iRDeviceControlStateDaoConfig = daoConfigMap.get(IRDeviceControlStateDao.class).clone();
        iRDeviceControlStateDaoConfig.initIdentityScope(type);

        versionDaoConfig = daoConfigMap.get(VersionDao.class).clone();
        versionDaoConfig.initIdentityScope(type);

        // A new entity needs a matching config field, a pair here, a DAO below, a registerDao call
        // and a line in clear(); without the line in clear() its cache would never be emptied.
        zoneDaoConfig = daoConfigMap.get(ZoneDao.class).clone();
        zoneDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config is ready, and passing this gives each DAO a
        // back-reference to the session that owns it.
        roomDao = new RoomDao(roomDaoConfig, this);
        sceneInstructDao = new SceneInstructDao(sceneInstructDaoConfig, this);
        iDBindDao = new IDBindDao(iDBindDaoConfig, this);
        timerInstructDao = new TimerInstructDao(timerInstructDaoConfig, this);
        roomSortDao = new RoomSortDao(roomSortDaoConfig, this);
        deviceSortDao = new DeviceSortDao(deviceSortDaoConfig, this);
        timerSortDao = new TimerSortDao(timerSortDaoConfig, this);
        zoneSensorDao = new ZoneSensorDao(zoneSensorDaoConfig, this);
        gatewayDao = new GatewayDao(gatewayDaoConfig, this);
        linkageSortDao = new LinkageSortDao(linkageSortDaoConfig, this);
        sceneDao = new SceneDao(sceneDaoConfig, this);
        timerDao = new TimerDao(timerDaoConfig, this);
        linkageResultDao = new LinkageResultDao(linkageResultDaoConfig, this);
        roomDeviceSortDao = new RoomDeviceSortDao(roomDeviceSortDaoConfig, this);
        deviceControlCmdDao = new DeviceControlCmdDao(deviceControlCmdDaoConfig, this);
        linkageDao = new LinkageDao(linkageDaoConfig, this);
        linkageConditionDao = new LinkageConditionDao(linkageConditionDaoConfig, this);
        deviceDao = new DeviceDao(deviceDaoConfig, this);
        sceneSortDao = new SceneSortDao(sceneSortDaoConfig, this);
        cameraDao = new CameraDao(cameraDaoConfig, this);
        linkageTimerDao = new LinkageTimerDao(linkageTimerDaoConfig, this);
        iRDeviceControlStateDao = new IRDeviceControlStateDao(iRDeviceControlStateDaoConfig, this);
        versionDao = new VersionDao(versionDaoConfig, this);
        zoneDao = new ZoneDao(zoneDaoConfig, this);

        // registerDao maps the entity class to its DAO in the base class, so generic calls such as
        // insert(entity) or load(Room.class, key) pick the DAO by the entity's class. An entity
        // left out here would make those generic calls fail even though its getter still works.
        registerDao(Room.class, roomDao);
        registerDao(SceneInstruct.class, sceneInstructDao);
        registerDao(IDBind.class, iDBindDao);
        registerDao(TimerInstruct.class, timerInstructDao);
        registerDao(RoomSort.class, roomSortDao);
        registerDao(DeviceSort.class, deviceSortDao);
        registerDao(TimerSort.class, timerSortDao);
        registerDao(ZoneSensor.class, zoneSensorDao);
        registerDao(Gateway.class, gatewayDao);
        registerDao(LinkageSort.class, linkageSortDao);
        registerDao(Scene.class, sceneDao);
        registerDao(Timer.class, timerDao);
        registerDao(LinkageResult.class, linkageResultDao);
        registerDao(RoomDeviceSort.class, roomDeviceSortDao);
        registerDao(DeviceControlCmd.class, deviceControlCmdDao);
        registerDao(Linkage.class, linkageDao);
        registerDao(LinkageCondition.class, linkageConditionDao);
        registerDao(Device.class, deviceDao);
        registerDao(SceneSort.class, sceneSortDao);
        registerDao(Camera.class, cameraDao);
        registerDao(LinkageTimer.class, linkageTimerDao);
        registerDao(IRDeviceControlState.class, iRDeviceControlStateDao);
        registerDao(Version.class, versionDao);
        registerDao(Zone.class, zoneDao);
    }
    
    /**
     * Empties the identity cache of every DAO, so later queries read rows from the database again
     * instead of returning cached objects; the DAOs themselves stay usable. DbManager.releaseDb
     * calls this before closing the database. With IdentityScopeType.None each scope is null, and
     * clearIdentityScope does nothing for it.
     */
    public void clear() {
        roomDaoConfig.clearIdentityScope();
        sceneInstructDaoConfig.clearIdentityScope();
        iDBindDaoConfig.clearIdentityScope();
        timerInstructDaoConfig.clearIdentityScope();
        roomSortDaoConfig.clearIdentityScope();
        deviceSortDaoConfig.clearIdentityScope();
        timerSortDaoConfig.clearIdentityScope();
        zoneSensorDaoConfig.clearIdentityScope();
        gatewayDaoConfig.clearIdentityScope();
        linkageSortDaoConfig.clearIdentityScope();
        sceneDaoConfig.clearIdentityScope();
        timerDaoConfig.clearIdentityScope();
        linkageResultDaoConfig.clearIdentityScope();
        roomDeviceSortDaoConfig.clearIdentityScope();
        deviceControlCmdDaoConfig.clearIdentityScope();
        linkageDaoConfig.clearIdentityScope();
        linkageConditionDaoConfig.clearIdentityScope();
        deviceDaoConfig.clearIdentityScope();
        sceneSortDaoConfig.clearIdentityScope();
        cameraDaoConfig.clearIdentityScope();
        linkageTimerDaoConfig.clearIdentityScope();
        iRDeviceControlStateDaoConfig.clearIdentityScope();
        versionDaoConfig.clearIdentityScope();
        zoneDaoConfig.clearIdentityScope();
    }

    /**
     * The getters only return the field: they create nothing and never return null once the
     * constructor has finished.
     */
    public RoomDao getRoomDao() {
        return roomDao;
    }

    public SceneInstructDao getSceneInstructDao() {
        return sceneInstructDao;
    }

    public IDBindDao getIDBindDao() {
        return iDBindDao;
    }

    public TimerInstructDao getTimerInstructDao() {
        return timerInstructDao;
    }

    public RoomSortDao getRoomSortDao() {
        return roomSortDao;
    }

    public DeviceSortDao getDeviceSortDao() {
        return deviceSortDao;
    }

    public TimerSortDao getTimerSortDao() {
        return timerSortDao;
    }

    public ZoneSensorDao getZoneSensorDao() {
        return zoneSensorDao;
    }

    public GatewayDao getGatewayDao() {
        return gatewayDao;
    }

    public LinkageSortDao getLinkageSortDao() {
        return linkageSortDao;
    }

    public SceneDao getSceneDao() {
        return sceneDao;
    }

    public TimerDao getTimerDao() {
        return timerDao;
    }

    public LinkageResultDao getLinkageResultDao() {
        return linkageResultDao;
    }

    public RoomDeviceSortDao getRoomDeviceSortDao() {
        return roomDeviceSortDao;
    }

    public DeviceControlCmdDao getDeviceControlCmdDao() {
        return deviceControlCmdDao;
    }

    public LinkageDao getLinkageDao() {
        return linkageDao;
    }

    public LinkageConditionDao getLinkageConditionDao() {
        return linkageConditionDao;
    }

    /**
     * The DAO returned here is bound to this session's database, so a DAO taken from one
     * per-gateway session reads and writes only that gateway's database file.
     */
    public DeviceDao getDeviceDao() {
        return deviceDao;
    }

    public SceneSortDao getSceneSortDao() {
        return sceneSortDao;
    }

    public CameraDao getCameraDao() {
        return cameraDao;
    }

    public LinkageTimerDao getLinkageTimerDao() {
        return linkageTimerDao;
    }

    public IRDeviceControlStateDao getIRDeviceControlStateDao() {
        return iRDeviceControlStateDao;
    }

    public VersionDao getVersionDao() {
        return versionDao;
    }

    /**
     * A DAO kept after DbManager.releaseDb points at a closed database, so callers should fetch it
     * again from the new session.
     */
    public ZoneDao getZoneDao() {
        return zoneDao;
    }

}
