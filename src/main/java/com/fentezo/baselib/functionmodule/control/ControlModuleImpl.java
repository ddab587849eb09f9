/*
 * Turns device-control calls into gateway requests and, for some of them, holds the success
 * callback until the gateway pushes a state report for the same device. Every request is built by
 * createMsg around a small device JSON object and sent through the connection manager; the plain
 * variants answer as soon as the gateway replies. The waiting variants register a ReportWaiter
 * under the device id before sending, and the first of reply failure, state report or timer expiry
 * finishes it. Finishing cancels the waiter's timer and drops it from the shared waiters map, so
 * no second callback can fire. One report listener, added lazily when the first waiter is created,
 * hands device_state_report messages to onStateReport, which finishes every waiter for that device
 * at once.
 */
package com.fentezo.baselib.functionmodule.control;

import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.constants.BwMsgClass;
import com.fentezo.baselib.constants.BwMsgConstant;
import com.fentezo.baselib.functionmodule.BaseModule;
import com.fentezo.baselib.functionmodule.control.listener.IDeviceControlListener;
import com.fentezo.baselib.functionmodule.control.listener.IDeviceIdentifyListener;
import com.fentezo.baselib.functionmodule.control.listener.IDoorLockCodeListener;
import com.fentezo.baselib.functionmodule.control.listener.IGetDevStatusListener;
import com.fentezo.baselib.functionmodule.control.listener.IIRStudyListener;
import com.fentezo.baselib.functionmodule.control.message.DeviceControlMsg;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.message.BwBaseMsgListener;
import com.fentezo.baselib.message.IReportListener;
import com.fentezo.baselib.message.core.BaseMsgCreator;
import com.fentezo.baselib.message.core.MsgGenerator;
import com.fentezo.baselib.message.report.DeviceStatusReportMsg;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 设备控制：控制请求发给网关；需要等上报的控制在收到该设备的 device_state_report 后才回调成功
 */
public class ControlModuleImpl extends BaseModule implements IControlModule {

    /**
     * 默认等待回复/上报的时间
     */
    private static final int DEFAULT_TIMEOUT = 10000;

    /**
     * 红外学习要等用户按遥控器
     */
    private static final int IR_STUDY_TIMEOUT = 30000;

    /**
     * Key under which this instance registers its single state-report listener with the connection
     * manager.
     */
    private static final String REPORT_KEY = "ControlModuleImpl";

    /**
     * 等待状态上报的控制，按设备 id 分组
     */
    private final Map<Integer, List<ReportWaiter>> waiters = new HashMap<>();

    /**
     * One daemon thread runs every waiter's timeout task, so pending timeouts never keep the
     * process alive, and timeout callbacks arrive on this thread rather than the caller's.
     */
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "bw_control_timer");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Read and set only inside the synchronized ensureReportListener, so each instance adds its
     * report listener at most once.
     */
    private boolean reportListenerAdded;

    @Override
    public void getDeviceStatus(String id, IGetDevStatusListener listener) {
        // Integer.parseInt throws NumberFormatException for a non-numeric id before the login
        // check runs or any request is sent.
        getDeviceStatus(Integer.parseInt(id), listener);
    }

    /**
     * @param deviceId 设备 id
     */
    @Override
    public void getDeviceStatus(final int deviceId, final IGetDevStatusListener listener) {
        // When userNoLoginGateway returns true, nothing is sent from here.
        if (userNoLoginGateway(listener)) return;
        DeviceControlMsg msg = createMsg(BwMsgClass.GWControlMgmt.GET_DEVICE_STATUS, BwMsgConstant.MSG_TYPE_GET, deviceObj(deviceId));
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String msg) {
                // The query reply is parsed with the same bean as a state report, since both carry
                // device: {device_id, device_status}.
                DeviceStatusInfo info = GlobalGson.json2JavaBean(msg, DeviceStatusReportMsg.class).getStatusInfo();
                // The cache is updated only when both the status info and its device_status are
                // present, but the listener below gets the raw reply either way.
                if (info != null && info.getDeviceStatus() != null) {
                    DeviceStatusCache.getInstance().cacheDeviceStatus(deviceId, info);
                }
                // The requested deviceId is passed back, not an id read from the reply.
                listener.onGetDevStatus(deviceId, msg);
            }
        });
    }

    /**
     * 请求带上库里该设备的 ZigBee 节点号和端点
     *
     * @param deviceId     设备 id
     * @param identifyType 识别类型（设备管理页传 10）
     */
    @Override
    public void sendIdentify(int deviceId, int identifyType, final IDeviceIdentifyListener listener) {
        if (userNoLoginGateway(listener)) return;
        // The database row is loaded with the id widened to a long key, and its ZigBee node id and
        // end point are copied into the request.
        Device dev = getDaoSession(listener).getDeviceDao().load((long) deviceId);
        // An unknown id fails at once with no request sent.
        if (dev == null) {
            listener.onFailed("设备不存在");
            return;
        }
        JsonObject device = deviceObj(deviceId);
        device.addProperty("node_id", dev.getNodeId());
        device.addProperty("end_point", dev.getEndPoint());
        device.addProperty("identify_type", identifyType);
        DeviceControlMsg msg = createMsg(BwMsgClass.GWControlMgmt.DEVICE_IDENTIFY, BwMsgConstant.MSG_TYPE_SET, device);
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String msg) {
                listener.onIdentify();
            }
        });
    }

    @Override
    public void controlDevice(DeviceStatusInfo control, IDeviceControlListener listener) {
        // Uses DEFAULT_TIMEOUT, so the gateway reply wait is 10000 ms.
        controlDevice(control, DEFAULT_TIMEOUT, listener);
    }

    /**
     * 网关回复即回调，listener 可为 null
     */
    @Override
    public void controlDevice(final DeviceStatusInfo control, int timeout, final IDeviceControlListener listener) {
        if (userNoLoginGateway(listener)) return;
        DeviceControlMsg msg = createMsg(BwMsgClass.GWControlMgmt.DEVICE_CONTROL, BwMsgConstant.MSG_TYPE_SET,
                GlobalGson.GSON.toJsonTree(control).getAsJsonObject());
        BwConnectionManager.getInstance().sendMsg(msg, timeout, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String msg) {
                // A null listener is allowed, and the success path checks for it; the id passed on
                // is the requested one from control, not one read from the reply.
                if (listener != null) {
                    listener.onControlResp(control.getDeviceId(), msg);
                }
            }
        });
    }

    @Override
    public void controlDeviceCallbackWithReport(DeviceStatusInfo control, IDeviceControlListener listener) {
        // Both the reply wait and the report wait are 10000 ms.
        controlDeviceCallbackWithReport(control, DEFAULT_TIMEOUT, DEFAULT_TIMEOUT, listener);
    }

    /**
     * 网关回复成功后等待该设备的状态上报，收到上报才回调成功（jsonData 为上报）
     *
     * @param timeout 等待网关回复的时间
     * @param reportTimeout 等待状态上报的时间
     */
    @Override
    public void controlDeviceCallbackWithReport(DeviceStatusInfo control, int timeout, int reportTimeout, IDeviceControlListener listener) {
        if (userNoLoginGateway(listener)) return;
        // 先登记再发送，避免上报先于回复到达时漏掉
        final ReportWaiter waiter = addWaiter(control.getDeviceId(), reportTimeout, listener);
        // The report timer is already running once addWaiter returns, so reportTimeout is counted
        // from before the send and overlaps the reply wait. With both at 10000 ms, a reply at 9000
        // ms leaves 1000 ms for the report.
        DeviceControlMsg msg = createMsg(BwMsgClass.GWControlMgmt.DEVICE_CONTROL, BwMsgConstant.MSG_TYPE_SET,
                GlobalGson.GSON.toJsonTree(control).getAsJsonObject());
        // Null is passed as the base listener, so the waiter handles every outcome itself; a
        // successful reply changes nothing, and only a failure or a reply timeout can finish the
        // waiter early.
        BwConnectionManager.getInstance().sendMsg(msg, timeout, new BwBaseMsgListener(null) {
            @Override
            protected void onSuccessData(String msg) {
                // 成功回复后继续等上报
            }

            @Override
            public void onFailed(String msgId, String errMsg) {
                // finish() returns true only for the first outcome, so a failure that arrives
                // after the report or after the report timer has fired is dropped.
                if (waiter.finish() && waiter.listener != null) {
                    waiter.listener.onFailed(errMsg);
                }
            }

            @Override
            public void onTimeout() {
                if (waiter.finish() && waiter.listener != null) {
                    // A reply timeout is reported with an empty message, the same way the report
                    // timer reports its own expiry.
                    waiter.listener.onTimeout("");
                }
            }
        });
    }

    /**
     * 网关回复或该设备的状态上报，先到者回调成功
     */
    @Override
    public void controlDeviceCallback(DeviceStatusInfo control, int timeout, IDeviceControlListener listener) {
        if (userNoLoginGateway(listener)) return;
        final int deviceId = control.getDeviceId();
        // Here the one timeout value drives both the gateway reply wait and the waiter's timer.
        final ReportWaiter waiter = addWaiter(deviceId, timeout, listener);
        DeviceControlMsg msg = createMsg(BwMsgClass.GWControlMgmt.DEVICE_CONTROL, BwMsgConstant.MSG_TYPE_SET,
                GlobalGson.GSON.toJsonTree(control).getAsJsonObject());
        BwConnectionManager.getInstance().sendMsg(msg, timeout, new BwBaseMsgListener(null) {
            @Override
            protected void onSuccessData(String msg) {
                // If the state report came first, the listener has already received the report and
                // this reply is ignored; otherwise jsonData here is the gateway reply.
                if (waiter.finish() && waiter.listener != null) {
                    waiter.listener.onControlResp(deviceId, msg);
                }
            }

            @Override
            public void onFailed(String msgId, String errMsg) {
                if (waiter.finish() && waiter.listener != null) {
                    waiter.listener.onFailed(errMsg);
                }
            }

            @Override
            public void onTimeout() {
                // 超时由等待上报的计时器处理
            }
        });
    }

    /**
     * 电视宝控制，等该设备的状态上报
     *
     * @param deviceId 设备 id
     */
    @Override
    public void controlDTDeviceWaitReport(int deviceId, int deviceType, String id, int control, String param0, String param, IDeviceControlListener listener) {
        JsonObject status = dtStatus(id, control, param0, param);
        // Only this waiting variant adds device_type; controlDTDevice sends the same four fields
        // without it.
        status.addProperty("device_type", deviceType);
        // Uses the default 10000 ms for both the reply and the report.
        controlDeviceCallbackWithReport(statusInfo(deviceId, status), listener);
    }

    /**
     * @param deviceId 设备 id
     */
    @Override
    public void controlDTDevice(int deviceId, String id, int control, String param0, String param, IDeviceControlListener listener) {
        // Completes on the gateway reply alone, with the default timeout and without waiting for a
        // report.
        controlDevice(statusInfo(deviceId, dtStatus(id, control, param0, param)), listener);
    }

    /**
     * Builds the device_status body shared by both DT control paths; Gson's addProperty stores a
     * null String as JSON null, so null params are still sent as keys.
     */
    private static JsonObject dtStatus(String id, int control, String param0, String param) {
        JsonObject status = new JsonObject();
        status.addProperty("id", id);
        status.addProperty("control", control);
        status.addProperty("param0", param0);
        status.addProperty("param", param);
        return status;
    }

    /**
     * @param deviceId 设备 id
     * @param id      指令名称
     * @param control 指令编号
     */
    @Override
    public void irStudy(final int deviceId, final String id, final int control, final IIRStudyListener listener) {
        if (userNoLoginGateway(listener)) return;
        JsonObject device = deviceObj(deviceId);
        device.addProperty("id", id);
        device.addProperty("control", control);
        DeviceControlMsg msg = createMsg(BwMsgClass.GWControlMgmt.IR_STUDY, BwMsgConstant.MSG_TYPE_SET, device);
        // The longer IR_STUDY_TIMEOUT applies to this one reply; no report waiter is involved.
        BwConnectionManager.getInstance().sendMsg(msg, IR_STUDY_TIMEOUT, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String msg) {
                JsonObject reply = JsonParser.parseString(msg).getAsJsonObject();
                // A reply without a status field reports 0, and the listener gets back the
                // requested id and control rather than values read from the reply.
                listener.onStudySuccess(reply.has("status") ? reply.get("status").getAsInt() : 0, id, control);
            }
        });
    }

    /**
     * @param deviceId 设备 id
     * @param id      指令名称
     * @param control 指令编号
     */
    @Override
    public void controlIRDevice(int deviceId, String id, int control, IDeviceControlListener listener) {
        JsonObject status = new JsonObject();
        status.addProperty("id", id);
        status.addProperty("control", control);
        // Sends only id and control as the status and completes on the gateway reply.
        controlDevice(statusInfo(deviceId, status), listener);
    }

    /**
     * 码库红外控制
     *
     * @param deviceId 设备 id
     */
    @Override
    public void controlIRDevice(int deviceId, int value, int irId, int combo, String param0, String param, IDeviceControlListener listener) {
        JsonObject status = new JsonObject();
        status.addProperty("value", value);
        status.addProperty("ir_id", irId);
        status.addProperty("combo", combo);
        status.addProperty("param0", param0);
        status.addProperty("param", param);
        // All five code-library fields become the device_status, and the call completes on the
        // gateway reply like the other plain controls.
        controlDevice(statusInfo(deviceId, status), listener);
    }

    /**
     * @param deviceId 门锁的设备 id
     */
    @Override
    public void getDoorLockCode(final int deviceId, final IDoorLockCodeListener listener) {
        if (userNoLoginGateway(listener)) return;
        DeviceControlMsg msg = createMsg(BwMsgClass.GWControlMgmt.GET_DOOR_LOCK_CODE, BwMsgConstant.MSG_TYPE_GET, deviceObj(deviceId));
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String msg) {
                JsonElement device = JsonParser.parseString(msg).getAsJsonObject().get("device");
                // Defaults are an empty code and the requested id; each is replaced only when the
                // reply's device object carries the matching field, so a device object holding
                // only random_code still reports the requested id.
                String code = "";
                int replyDeviceId = deviceId;
                if (device != null && device.isJsonObject()) {
                    JsonObject obj = device.getAsJsonObject();
                    if (obj.has("random_code")) code = obj.get("random_code").getAsString();
                    if (obj.has("device_id")) replyDeviceId = obj.get("device_id").getAsInt();
                }
                listener.onRandomCode(replyDeviceId, code);
            }
        });
    }

    /**
     * 不再等待该设备的状态上报（不回调）
     *
     * @param deviceId 设备 id
     */
    @Override
    public void removeReportListener(int deviceId) {
        List<ReportWaiter> removed;
        synchronized (waiters) {
            // The whole list is taken out under the map lock, and the waiters are finished after
            // the lock is released.
            removed = waiters.remove(deviceId);
        }
        if (removed != null) {
            for (ReportWaiter waiter : removed) {
                // finish() cancels each timer and marks the waiter done without calling its
                // listener, so these callers get no callback at all; a later reply failure or
                // report for them also finds finish() returning false.
                waiter.finish();
            }
        }
    }

    // ================================================================== 等待上报

    private ReportWaiter addWaiter(final int deviceId, int timeout, IDeviceControlListener listener) {
        // The listener is in place before the waiter can be reached by a report.
        ensureReportListener();
        final ReportWaiter waiter = new ReportWaiter(deviceId, listener);
        synchronized (waiters) {
            // Waiters for the same device share one list, so a single report finishes all of them
            // together.
            List<ReportWaiter> list = waiters.get(deviceId);
            if (list == null) {
                list = new ArrayList<>();
                waiters.put(deviceId, list);
            }
            list.add(waiter);
        }
        // timeoutFuture is set only after the waiter is already in the map. If finish() runs in
        // between, it sees null and cannot cancel, but the timeout task's own finish() later
        // returns false, so no second callback fires.
        waiter.timeoutFuture = timer.schedule(new Runnable() {
            @Override
            public void run() {
                if (waiter.finish() && waiter.listener != null) {
                    waiter.listener.onTimeout("");
                }
            }
        }, timeout, TimeUnit.MILLISECONDS);
        return waiter;
    }

    /**
     * Synchronized on this instance so concurrent first calls cannot both register the listener.
     */
    private synchronized void ensureReportListener() {
        if (reportListenerAdded) return;
        reportListenerAdded = true;
        BwConnectionManager.getInstance().addMsgReportListener(REPORT_KEY, new IReportListener() {
            @Override
            public void onMessageReport(String module, String event, int code, String jsonData) {
                // Only device_state_report events from the control class reach onStateReport;
                // every other report passes through untouched.
                if (BwMsgClass.GWControlMgmt.CLASS_NAME.equals(module)
                        && BwMsgClass.GWControlMgmt.DEVICE_STATE_REPORT.equals(event)) {
                    onStateReport(jsonData);
                }
            }
        });
    }

    private void onStateReport(String jsonData) {
        DeviceStatusInfo info = GlobalGson.json2JavaBean(jsonData, DeviceStatusReportMsg.class).getStatusInfo();
        // A report whose status info parses to null is ignored, leaving its waiters to their
        // timers.
        if (info == null) return;
        int deviceId = info.getDeviceId();
        List<ReportWaiter> list;
        synchronized (waiters) {
            // Removing the list before any callback keeps listeners outside the lock; a waiter
            // added while these callbacks run waits for the next report.
            list = waiters.remove(deviceId);
        }
        if (list == null) return;
        for (ReportWaiter waiter : list) {
            // Each waiter's own finish() still decides, so one already finished by failure or
            // timeout gets nothing here.
            if (waiter.finish() && waiter.listener != null) {
                waiter.listener.onControlResp(deviceId, jsonData);
            }
        }
    }

    /**
     * 一次等待：回复失败、上报到达、超时三者只回调其一
     */
    private class ReportWaiter {
        final int deviceId;
        final IDeviceControlListener listener;
        ScheduledFuture<?> timeoutFuture;
        /**
         * Guarded by this waiter's monitor; once true, it stays true.
         */
        private boolean finished;

        ReportWaiter(int deviceId, IDeviceControlListener listener) {
            this.deviceId = deviceId;
            this.listener = listener;
        }

        /**
         * @return 是否由本次调用结束（之前未结束）
         */
        synchronized boolean finish() {
            if (finished) return false;
            finished = true;
            if (timeoutFuture != null) {
                // cancel(false) does not interrupt a timeout task that is already running, but
                // that task's finish() then returns false.
                timeoutFuture.cancel(false);
            }
            // The lock order is waiter, then waiters. No code here calls finish() while holding
            // waiters, which keeps these two locks from deadlocking.
            synchronized (waiters) {
                List<ReportWaiter> list = waiters.get(deviceId);
                if (list != null) {
                    list.remove(this);
                    // An emptied list is dropped so the map only holds devices that still have
                    // pending waiters.
                    if (list.isEmpty()) {
                        waiters.remove(deviceId);
                    }
                }
            }
            return true;
        }
    }

    // ================================================================== 消息

    private DeviceControlMsg createMsg(String msgName, String msgType, JsonObject device) {
        final DeviceControlMsg msg = new DeviceControlMsg();
        // Each request carries the current user as sender, the gateway MAC as receiver, the server
        // token and the control class; only the name, type and device object vary.
        msg.setFrom(getCurrentUser());
        msg.setTo(getGatewayMac());
        msg.setToken(getServerToken());
        msg.setMsgClass(BwMsgClass.GWControlMgmt.CLASS_NAME);
        msg.setMsgName(msgName);
        msg.setMsgType(msgType);
        msg.setDevice(device);
        // The prepared message is handed to MsgGenerator through a creator that returns it as is;
        // the caller sends whatever createMsg returns.
        return MsgGenerator.getInstance().createMsg(new BaseMsgCreator<DeviceControlMsg>() {
            @Override
            protected DeviceControlMsg createDetailMsg() {
                return msg;
            }
        });
    }

    /**
     * Every request body starts as a fresh {"device_id": id} object, which callers then extend
     * with their own fields.
     */
    private static JsonObject deviceObj(int deviceId) {
        JsonObject device = new JsonObject();
        device.addProperty("device_id", deviceId);
        return device;
    }

    /**
     * Wraps an id and a status object into the same bean shape that state reports are parsed into.
     */
    private static DeviceStatusInfo statusInfo(int deviceId, JsonObject status) {
        DeviceStatusInfo info = new DeviceStatusInfo();
        info.setDeviceId(deviceId);
        info.setDeviceStatus(status);
        return info;
    }
}
