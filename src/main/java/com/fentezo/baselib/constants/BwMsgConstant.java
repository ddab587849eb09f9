/*
 * Defines fixed protocol values: application and channel identifiers, an API version, a head
 * marker, key and IV strings, the JSON keys of a message, and the values for msg_type, device
 * state, curtain state and switch state.
 */
package com.fentezo.baselib.constants;

public class BwMsgConstant {

    public static final String APP_ID = "2401";

    public static final String API_VERSION = "0.1";

    public static final String CHANNEL_ID = "2401";

    public static final String MSG_PROTOCOL_HEAD = "@#$%";

    public static final String msgKey = "MSG_KEY_PLACEHOLDER";

    public static final String  msgIv = "MSG_IV_PLACEHOLDER";

    public static final String MSG_FROM = "from";
    public static final String MSG_TO = "to";
    public static final String MSG_ID = "msg_id";
    public static final String MSG_NAME = "msg_name";
    public static final String MSG_CLASS = "msg_class";
    public static final String MSG_STATUS = "status";
    public static final String MSG_TYPE = "msg_type";
    /**
     * msg_type takes "get", "set", "response" or "report" here, plus MSG_TYPE_PING's "ping"
     * further down.
     */
    public static final String MSG_TYPE_GET = "get";
    public static final String MSG_TYPE_SET = "set";
    public static final String MSG_TYPE_RESP = "response";
    public static final String MSG_TYPE_REPORT = "report";

    /**
     * "state" and OFFLINE's "offline" match the literals DeviceStatusCache.deviceIsOnline uses.
     * That method spells out its own literals instead of using these constants, so changing the
     * values here leaves it unchanged.
     */
    public static final String STATE="state";

    //设备在线状态
    public static final String ONLINE="online";
    public static final String OFFLINE="offline";

    //窗帘状态
    public static final String OUT="out";
    public static final String STOP="stop";


    public static final String LEVEL="level";
    //开关状态
    public static final String ON="on";
    public static final String OFF="off";
    public static final String STATUS="status";
    public static final String MSG_TYPE_PING = "ping";
    public static final String MSG_TOKEN = "token";
}
