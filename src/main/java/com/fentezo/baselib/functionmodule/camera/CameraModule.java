package com.fentezo.baselib.functionmodule.camera;

import android.content.Context;
import android.text.TextUtils;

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
 * 这里没有摄像机连接库，所以状态缓存只有连接层写入的值，报警由连接层调用reportMotionAlarm。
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
     * 查询当前网关下的摄像机（不含猫眼），未登录网关时为空列表
     */
    public List<Camera> queryCameraList() {
        DaoSession session = getDaoSession(null);
        if (session == null) {
            return new ArrayList<>();
        }
        return session.getCameraDao().queryBuilder().where(CameraDao.Properties.Type.notEq(2)).list();
    }

    /**
     * 摄像机移动侦测报警：以摄像机名称通知所有报警监听
     *
     * @param cameraUid 摄像机序列号
     */
    public void reportMotionAlarm(String cameraUid) {
        String cameraName = cameraUid;
        DaoSession session = getDaoSession(null);
        if (session != null) {
            List<Camera> cameras = session.getCameraDao().queryBuilder()
                    .where(CameraDao.Properties.CameraUid.eq(cameraUid), CameraDao.Properties.Type.notEq(2)).list();
            if (!cameras.isEmpty() && !TextUtils.isEmpty(cameras.get(0).getCameraName())) {
                cameraName = cameras.get(0).getCameraName();
            }
        }
        for (IMotionAlarmOccurListener listener : motionAlarmListeners) {
            listener.onMotionAlarmOccur(cameraName);
        }
    }
}
