package com.fentezo.baselib.cache;

/**
 * 未读消息数缓存：报警、门锁、事件三类记录
 */
public class BwMsgCountCache {

    private static final BwMsgCountCache INSTANCE = new BwMsgCountCache();

    private volatile int alarmUnreadCount;
    private volatile int doorUnreadCount;
    private volatile int eventUnreadCount;

    private BwMsgCountCache() {
    }

    public static BwMsgCountCache getInstance() {
        return INSTANCE;
    }

    public int getAlarmUnreadCount() {
        return alarmUnreadCount;
    }

    public void setAlarmUnreadCount(int alarmUnreadCount) {
        this.alarmUnreadCount = alarmUnreadCount;
    }

    public int getDoorUnreadCount() {
        return doorUnreadCount;
    }

    public void setDoorUnreadCount(int doorUnreadCount) {
        this.doorUnreadCount = doorUnreadCount;
    }

    public int getEventUnreadCount() {
        return eventUnreadCount;
    }

    public void setEventUnreadCount(int eventUnreadCount) {
        this.eventUnreadCount = eventUnreadCount;
    }

    /**
     * @return 三类未读数之和
     */
    public int getAllCount() {
        return alarmUnreadCount + doorUnreadCount + eventUnreadCount;
    }
}
