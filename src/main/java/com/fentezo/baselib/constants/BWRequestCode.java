/*
 * Collects the integer codes used to pair a started activity or a permission request with its
 * callback, along with two result codes an activity can return. The groups sit in separate ranges
 * and no value repeats: 1 to 4 for permissions, 100 to 102 for system screens, 1000 to 1029 plus
 * 1031 and 1032 for app screens, and 2000 and 2001 for results. Any new code must stay unique
 * within its group so a callback's comparison picks exactly one case.
 */
package com.fentezo.baselib.constants;

/**
 * Activity result  requestCode 常量
 */
public class BWRequestCode {
    //activity result
    public static final int ACTIVITY_RESULT_OK = 2000;
    /**
     * Result codes start at 2000, away from every request code in this class, so a resultCode
     * value cannot match a request code by accident.
     */
    public static final int ACTIVITY_RESULT_DEL = 2001;

    //system activity request code
    public static final int SYSTEM_SETTING_LOCATION = 100;
    /**
     * The system-screen codes 100 to 102 fall outside the 1000-range app codes, so one result
     * callback can handle both kinds without overlap.
     */
    public static final int SYSTEM_CONTACT_CHOOSE = 101;
    public static final int SYSTEM_DRAW_OVERLAYS = 102;

    //permission request code
    public static final int PERMISSION_STORAGE = 1;
    /**
     * The permission codes 1 to 4 go to the permission callback rather than the activity result
     * callback, yet they still share no value with the other codes here.
     */
    public static final int PERMISSION_FINE_LOCATION = 2;
    public static final int PERMISSION_RECORD_AUDIO = 3;
    public static final int PERMISSION_CAMERA = 4;

    /**
     * 扫码添加网关 添加设备
     */
    public static final int ACTIVITY_SCAN_QR = 1001;
    /**
     * 选择房间
     */
    public static final int ACTIVITY_CHOOSE_ROOM = 1000;
    /**
     * 添加穿透指令
     */
    public static final int ACTIVITY_ADD_DT_CMD = 1002;
    /**
     * 编辑穿透指令
     */
    public static final int ACTIVITY_EDIT_DT_CMD = 1003;
    /**
     * 扫描网关
     */
    public static final int ACTIVITY_GATEWAY_SCAN = 1004;
    /**
     * 选择穿透指令
     */
    public static final int ACTIVITY_DT_CMD_CHOOSE = 1005;

    /**
     * 编辑属性
     */
    public static final int ACTIVITY_LINKAGE_CONDITION_STATUS_EDIT = 1006;
    /**
     * The condition side and the result side of a linkage each get their own code (1006 and 1007),
     * so the same status-editing screen's result can be routed to the correct list.
     */
    public static final int ACTIVITY_LINKAGE_RESULT_STATUS_EDIT = 1007;

    /**
     * 联动选择定时器时间
     */
    public static final int ACTIVITY_LINKAGE_TIME_EDIT = 1008;

    /**
     * 联动选择设备
     */
    public static final int ACTIVITY_CHOOSE_DEVICE = 1009;

    /**
     * 联动选择条件中的设备
     */
    public static final int ACTIVITY_CHOOSE_CONDITION_DEVICE = 1010;


    /**
     * 编辑设备状态
     */
    public static final int ACTIVITY_DEVICE_STATUS_EDIT = 1011;

    /**
     * 选择情景图标
     */
    public static final int ACTIVITY_CHOOSE_SCENE_ICON = 1012;

    /**
     * 选择定时器开关时间
     */
    public static final int ACTIVITY_TIMER_SETTING_TIME = 1013;

    /**
     * 设置用户权限
     */
    public static final int ACTIVITY_USER_EDIT = 1014;

    /**
     * 设置温控模式 自动情景
     */
    public static final int ACTIVITY_CONFIG_TEMP_SCENE_MODE = 1015;

    /**
     * 门锁添加用户
     */
    public static final int ACTIVITY_DOOR_LOCK_USER_ADD = 1016;

    /**
     * 门锁编辑用户
     */
    public static final int ACTIVITY_DOOR_LOCK_USER_EDIT = 1017;

    /**
     * 门锁开锁权限
     */
    public static final int ACTIVITY_DOOR_LOCK_PERMISSION = 1018;

    /**
     * 绑定窗帘
     */
    public static final int ACTIVITY_BIND_CURTAIN = 1019;
    /**
     * 绑定背景音乐主机
     */
    public static final int ACTIVITY_BIND_XW_MUSIC = 1020;
    /**
     * 编辑背景音乐设备
     */
    public static final int ACTIVITY_EDIT_XW_MUSIC = 1021;
    /**
     * 编辑摄像头
     */
    public static final int ACTIVITY_EDIT_CAMERA = 1022;
    /**
     * 按类型添加设备
     */
    public static final int ACTIVITY_ADD_DEVICE_BY_TYPE = 1023;
    /**
     * ZigBee设备管理
     */
    public static final int ACTIVITY_ZIG_BEE_DEV_MANAGE = 1024;
    /**
     * 编辑猫眼
     */
    public static final int ACTIVITY_EDIT_CAT_EYE = 1025;
    /**
     * 编辑猫眼场景
     */
    public static final int ACTIVITY_CAT_EYE_BODY_SCENE = 1026;

    /**
     * 更改房间名称
     */
    public static final int ACTIVITY_ROOM_NAME = 1027;

    /**
     * 更改设备别名
     */
    public static final int ACTIVITY_EDIT_NAME = 1028;

    /**
     * 打开选择快捷操作界面
     */
    public static final int ACTIVITY_QUICK_DEVICE = 1029;

    /**
     * 打开遥控添加 老配码
     */
    public static final int REQUEST_CODE_ADD_IR_DEVICE_OLD = 1031;

    /**
     * 打开遥控添加 新配码
     */
    public static final int REQUEST_CODE_ADD_IR_DEVICE = 1032;
}
