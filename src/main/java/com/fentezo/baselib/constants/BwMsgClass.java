/*
 * Names the protocol's message classes and message names. Each nested class holds one CLASS_NAME,
 * plus the names of the messages grouped under it, and BwMsgConstant defines the matching
 * msg_class and msg_name keys. A name alone does not always identify a message. "user_login" and
 * "force_logout" each appear under two classes, and "gwuser_mgmt" is the class string of two
 * nested groups. All values are case-sensitive, and most are lower snake_case, with a few
 * upper-case exceptions in device management.
 */
package com.fentezo.baselib.constants;

/**
 * 消息类别及消息名称
 */
public class BwMsgClass {

    /**
     * USER_LOGIN here has the same value as GWUserMgMt.USER_LOGIN. Only the class string,
     * "app_auth" versus "user_mgmt", tells the two messages apart, so they must be matched as a
     * pair.
     */
    public static class AppAuth {
        public final static String CLASS_NAME = "app_auth";
        public final static String USER_LOGIN_BY_CODE = "sms_login";
        public final static String USER_LOGIN = "user_login";
        public final static String USER_REGISTER = "user_reg";
        public final static String USER_REG_WITH_CODE = "user_reg_with_code";
        public final static String SEND_SMS = "send_sms_code";
        public final static String USER_LOGOUT = "token_logout";
        public final static String UPLOAD_PUSH_TOKEN = "jpush_regid_upload";
        public final static String CONTROL_DEVICE_LOGIN = "control_device_login";
        public final static String RESET_PWD = "reset_pwd";
        /**
         * Token login and logout share the "token_" prefix ("token_login", "token_logout"), while
         * the code-based login uses "sms_login", not a "token_" or "user_" form.
         */
        public final static String USER_LOGIN_BY_TOKEN = "token_login";

    }

    public static class AppCameraMgmt {
        public final static String CLASS_NAME = "camera_mgmt";
        public final static String GET_CAMERA_LIST = "camera_list";
        public final static String ADD_CAMERA = "camera_add";
        public final static String DEL_CAMERA = "camera_del";
        public final static String EDIT_CAMERA = "camera_edit";
    }

    /**
     * This CLASS_NAME has the same value as GWUserMgMt.CLASS_NAME_GW, so messages from both groups
     * arrive under one class string. Their names are currently all different and must stay that
     * way.
     */
    public static class AppGwUser {
        public final static String CLASS_NAME = "gwuser_mgmt";
        public final static String PERMISSION_TRANS = "gw_set2admin";
        public final static String GW_ADD_DEVICE_USER = "gw_device_user_add";
        public final static String GW_USER_LIST = "gw_userlist";
        public final static String GW_ADD_USER = "gw_user_add";
        public final static String GW_EDIT_USER = "gw_user_edit";
        public final static String GW_DEL_USER = "gw_user_del";
        public final static String QUIT_GATEWAY = "gw_user_quit";
    }

    public static class AppGwMgmt {
        public final static String CLASS_NAME = "gwapp_mgmt";
        /**
         * The value behind GET_GATEWAY_LIST is "gwapp_query_token", which bears no resemblance to
         * the field name, so trace it by value when reading logs.
         */
        public final static String GET_GATEWAY_LIST = "gwapp_query_token";
        public final static String BIND_GATEWAY = "gwapp_bind";
        public final static String UNBIND_GATEWAY = "gwapp_unbind";
    }

    public static class AppQuickDevMgmt {
        public final static String CLASS_NAME = "appshortcut_mgmt";
        public final static String QUICK_DEV_SET = "appshortcut_set";
        public final static String QUICK_DEV_GET = "appshortcut_query";
    }

    /**
     * This group carries two class names. CLASS_NAME ("user_mgmt") and CLASS_NAME_GW
     * ("gwuser_mgmt") are different strings, and the second equals AppGwUser.CLASS_NAME.
     */
    public static class GWUserMgMt {
        public final static String CLASS_NAME = "user_mgmt";
        public final static String CLASS_NAME_GW = "gwuser_mgmt";
        public final static String USER_LOGIN = "user_login";
        public final static String GET_USER_PERMISSION = "user_permission_get";
        public final static String SET_USER_PERMISSION = "user_permission_set";
        public final static String FRESH_USER_PERMISSION_SMART = "fresh_user_permission_smart";
        /**
         * "force_logout" also appears as AppCommon.FORCE_LOGOUT under "app_common". Only the class
         * string distinguishes the two.
         */
        public final static String FORCE_LOGOUT = "force_logout";
        public final static String GET_USER_WIFI_PERMISSION = "user_wifi_permission_get";
        public final static String SET_USER_WIFI_PERMISSION = "user_wifi_permission_set";
        public final static String TIME_SYNC = "time_sync";
    }

    public static class GWGatewayMgmt {

        public final static String CLASS_NAME = "gateway_mgmt";
        public final static String GATEWAY_DISCOVER = "gateway_discovery";
        public final static String GATEWAY_SET_NETWORK = "network_set";
        public final static String GATEWAY_GET_NETWORK = "network_get";
        public final static String GATEWAY_LANGUAGE_SET = "set_language";
        public final static String GATEWAY_RENAME = "gw_alias_set";
        public final static String BUILD_ZIG_BEE_NET = "build_zigbee_network";
        public final static String ZB_NET_OPEN = "zb_net_open";

    }

    public static class GWDeviceMgmt {
        public final static String CLASS_NAME = "device_mgmt";
        public final static String DEVICE_DEL = "device_del";
        public final static String DEVICE_EDIT = "device_edit";
        public final static String DEVICE_REPORT = "device_report";
        public final static String DEVICE_QUERY = "device_query";
        public final static String DEVICE_CMD_QUERY = "device_cmd_query";
        public final static String DEVICE_ADD = "device_add";
        public final static String DEVICE_BIND = "device_bind"; //IO设备使用，绑定输入输出设备 。
        public final static String DEVICE_BIND_QUERY = "device_bind_query"; //查询已经绑定的io 设备
        public final static String TRINITY_PANEL_DEVICE_BIND = "device_multi_bind";
        public final static String TRINITY_PANEL_DEVICE_BIND_QUERY = "device_multi_bind_query";
        public final static String RSSI_QUERY = "device_rssi_query";
        public final static String RSSI_REPORT = "device_rssi_report";
        public final static String DEVICE_INFO_REPORT = "dev_info_report";
        /**
         * This value starts with a capital ("Discovery_tcp_device") and also differs from the
         * field's "DISCOVER" wording, unlike its lower-case neighbours, so match it with exact
         * case.
         */
        public final static String DISCOVER_TCP_DEVICE = "Discovery_tcp_device";
        public final static String CONNECT_TCP_DEVICE = "connect_tcp_device";
        public final static String BIND_TCP_DEVICE = "bind_tcp_device";
        public final static String SMART_PANEL_QUERY = "smart_panel_query";
        public final static String DEVICE_BAUD_QUERY = "baud_query";  //查询当前网关的串口波特率
        public final static String DEVICE_BAUD_SET = "baud_set";    //设置串口波特率
        /**
         * The DL_ID values begin with an upper-case "DL_" followed by "id_" and an operation,
         * which differs from the lower-case pattern used elsewhere in this group.
         */
        public final static String DL_ID_QUERY = "DL_id_query";
        public final static String DL_ID_ADD = "DL_id_add";
        public final static String DL_ID_EDIT = "DL_id_edit";
        public final static String DL_ID_DEL = "DL_id_del";
        public final static String DL_ID_SYNC = "DL_id_sync";
        /**
         * The value starts with "undef_", so it does not share the "DL_id_" prefix of the five
         * names above, and prefix matching on "DL_id_" will not catch it.
         */
        public final static String DL_UNDEF_ID_REPORT = "undef_DL_id";
        public final static String WORK_MODE_GET = "workmode_get";      //查询新风主板运行模式
        public final static String WORK_MODE_CONFIG = "workmode_config";  //配置新风主板运行模式

    }

    public static class GWZoneMgmt {
        public final static String CLASS_NAME = "zone_mgmt";
        /**
         * Zone, scene, room, timer and linkage groups all follow the "<object>_add", "_del",
         * "_edit", "_query" pattern, so their values differ only by object prefix. ZONE_SWITCH and
         * the scene group's exe and report names are the extra operations.
         */
        public final static String ZONE_ADD = "zone_add";
        public final static String ZONE_DEL = "zone_del";
        public final static String ZONE_EDIT = "zone_edit";
        public final static String ZONE_QUERY = "zone_query";
        public final static String ZONE_SWITCH = "zone_switch";
    }

    public static class GWSceneMgmt {
        public final static String CLASS_NAME = "scene_mgmt";
        public final static String SCENE_ADD = "scene_add";
        public final static String SCENE_DEL = "scene_del";
        public final static String SCENE_QUERY = "scene_query";
        public final static String SCENE_EXE = "scene_exe";
        public final static String SCENE_EDIT = "scene_edit";
        public final static String SCENE_DEV_REPORT = "scene_dev_add_report";
    }

    public static class GWRoomMgmt {
        public final static String CLASS_NAME = "room_mgmt";
        public final static String ROOM_ADD = "room_add";
        public final static String ROOM_DEL = "room_del";
        public final static String ROOM_QUERY = "room_query";
        public final static String ROOM_EDIT = "room_edit";
    }

    public static class GWTimerMgmt {
        public final static String CLASS_NAME = "timer_mgmt";
        public final static String TIMER_QUERY = "timer_query";
        public final static String TIMER_ADD = "timer_add";
        public final static String TIMER_EDIT = "timer_edit";
        public final static String TIMER_DEL = "timer_del";
    }

    public static class GWLinkageMgmt {
        public final static String CLASS_NAME = "linkage_mgmt";
        public final static String LINKAGE_QUERY = "linkage_query";
        public final static String LINKAGE_ADD = "linkage_add";
        public final static String LINKAGE_EDIT = "linkage_edit";
        public final static String LINKAGE_DEL = "linkage_del";
    }

    public static class GWControlMgmt {
        public final static String CLASS_NAME = "control_mgmt";
        public final static String DEVICE_CONTROL = "device_control";
        /**
         * The state report sits under "control_mgmt" as "device_state_report", while
         * GWDeviceMgmt.DEVICE_REPORT is "device_report" under "device_mgmt". These are two
         * distinct messages despite the similar wording.
         */
        public final static String DEVICE_STATE_REPORT = "device_state_report";
        public final static String DEVICE_IDENTIFY = "identify";
        public final static String GET_DEVICE_STATUS = "device_state_get";
        public final static String GET_DOOR_LOCK_CODE = "doorlock_request_open";
        public final static String IR_STUDY = "ir_learn";
    }

    public static class AppCommon {
        public final static String CLASS_NAME = "app_common";
        public final static String HEART_BEAT = "app_heartbeat";
        public final static String FORCE_LOGOUT = "force_logout";
        public final static String GATEWAY_OFFLINE = "gateway_offline";
    }

    public static class GWVersionMgmt {
        public final static String CLASS_NAME = "version_mgmt";
        public final static String DEVICE_UPDATE_REQ = "request_device_update";
        public final static String DEVICE_UPDATE_CANCEL = "cancel_device_update";
        public final static String DEVICE_UPDATE_QUERY = "query_device_update_state";
        public final static String GW_UPDATE_REQ = "request_gw_update";
        public final static String HUB_UPDATE_REQ = "request_hub_update";
        /**
         * The update requests for device, gateway and hub share the "request_" prefix. The two
         * version queries use "_ver_query" ("hard_ver_query", "cfg_ver_query") instead.
         */
        public final static String HARD_VER_QUERY = "hard_ver_query";
        public final static String GATEWAY_DATA_VERSION = "cfg_ver_query";

    }

    public static class GWMsgMgmt{
        public final static String CLASS_NAME = "msg_mgmt";
        public final static String GET_SMS_BALANCE = "msgpush_getsmsbalance";
        public final static String SET_MSG_CONFIG = "msgpush_setconfig";
        public final static String GET_MSG_CONFIG = "msgpush_getconfig";
        public final static String QUERY_MSG = "msg_query";
        public final static String MSG_REPORT = "msg_report";
        public final static String GET_UNREAD_NUM = "unread_num_get";
        public final static String MARK_READ_MSG = "read_msgid_set";
    }

    //用电情况管理
    public static class GWPowerMgmt{
        public final static String CLASS_NAME = "power_mgmt";
        public final static String GET_POWER_RECORD = "power_record_query";
    }
}
