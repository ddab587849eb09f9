/*
 * Reads the current gateway's cameras from the local Camera table through the DaoSession that
 * BaseModule supplies, and keeps a list of motion alarm listeners. cameraInit clears
 * CameraStatusCache, so every camera reads as disconnected until something writes a status again.
 * Both queries skip rows whose type is 2 and fall back to a new empty list when no session is
 * available.
 */
package com.fentezo.baselib.functionmodule.camera;

import android.content.Context;

import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Camera;
import com.fentezo.baselib.functionmodule.BaseModule;
import com.fentezo.baselib.functionmodule.camera.cache.CameraStatusCache;
import com.fentezo.baselib.functionmodule.camera.listener.IMotionAlarmOccurListener;
import com.fentezo.baselib.greendao.CameraDao;
import com.fentezo.baselib.greendao.DaoSession;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 摄像机模块。摄像机保存在本地数据库的Camera表中（type 2为猫眼，由猫眼模块维护）。
 * 这里没有摄像机连接库，所以没有连接会写入状态或上报移动侦测报警。
 */
public class CameraModule extends BaseModule {

    private static final CameraModule CAMERA_MODULE = new CameraModule();

    /**
     * Copy-on-write, so an alarm can be reported while an activity adds or removes itself.
     */
    private final List<IMotionAlarmOccurListener> motionAlarmListeners = new CopyOnWriteArrayList<>();

    private CameraModule() {
    }

    public static CameraModule getInstance() {
        return CAMERA_MODULE;
    }

    /**
     * 初始化摄像机：清除上次的连接状态，所有摄像机从未连接开始
     */
    public void cameraInit(Context context) {
        LogHelper.d("摄像机初始化");
        CameraStatusCache.getInstance().clearCache();
    }

    public void addMotionAlarmReportListener(IMotionAlarmOccurListener listener) {
        motionAlarmListeners.add(listener);
    }

    public void removeMotionAlarmReportListener(IMotionAlarmOccurListener listener) {
        motionAlarmListeners.remove(listener);
    }

    /**
     * 当前网关的摄像机（本地数据库，不含猫眼）；未登录网关时为空列表
     */
    public List<Camera> queryCameraList() {
        // Gives back a fresh empty list rather than null, so callers can iterate the result
        // without checking it.
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) {
            return new ArrayList<>();
        }
        return daoSession.getCameraDao().queryBuilder()
                .where(CameraDao.Properties.Type.notEq(2))
                .list();
    }

    /**
     * 还未同步到服务器的摄像机（saveInServer 为 0，如旧版本迁移来的）；未登录网关时为空列表
     */
    public List<Camera> queryWaitAddCameraList() {
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) {
            return new ArrayList<>();
        }
        // The two conditions are joined with AND, so only rows that are not type 2 and also have
        // saveInServer 0 are returned.
        return daoSession.getCameraDao().queryBuilder()
                .where(CameraDao.Properties.Type.notEq(2), CameraDao.Properties.SaveInServer.eq(0))
                .list();
    }
}
