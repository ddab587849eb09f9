/*
 * Translates numeric response codes from the server and the gateway into user-facing messages.
 * init fills one static map from the string resources of the given context, and getFailedMsg looks
 * a code up in it, so init has to run before any lookup or every lookup yields null. Server codes
 * are hex values built on 0x40000000 and grouped by module in the comments, while gateway codes
 * are small decimals such as 101 or 701. Both sets live in the same map, so each key must be
 * unique across both.
 */
package com.fentezo.baselib.constants;

import android.content.Context;
import android.util.SparseArray;

import com.fentezo.baselib.R;

/**
 * Holds only static state, so no instance is ever needed.
 */
public class BwRespCode {

    /**
     * Zero is the success code, and init also maps it to a success message, so
     * getFailedMsg(SUCCESS) returns that text rather than null.
     */
    public static final int SUCCESS = 0;

    /**
     * Static and shared by every caller in the process. SparseArray keeps int keys unboxed, and a
     * put with an existing key replaces its message, so the last put for a code wins.
     */
    private static final SparseArray<String> RESP_MAP = new SparseArray<>();

    /**
     * Reads every message through context.getString at call time, so the stored text is in the
     * locale active at that moment. Calling init again after a language change rewrites the same
     * keys in place with the new text. The order of the puts does not matter as long as no code
     * repeats.
     */
    public static void init(Context context) {
        //2^30(用户模块)
        RESP_MAP.put(0x40002001, context.getString(R.string.phone_registered));
        RESP_MAP.put(0x40002004, context.getString(R.string.user_not_exist));
        RESP_MAP.put(0x40002005, context.getString(R.string.pwd_wrong));
        RESP_MAP.put(0x40002006, context.getString(R.string.token_overdue));
        RESP_MAP.put(0x40002007, context.getString(R.string.token_invalid));
        RESP_MAP.put(0x40002009, context.getString(R.string.verify_code_invalid));
        //2^30(家庭模块)
        RESP_MAP.put(0x40002101, context.getString(R.string.gateway_had_bound));
        RESP_MAP.put(0x40002102, context.getString(R.string.not_administrator));
        RESP_MAP.put(0x40002103, context.getString(R.string.had_added_to_gateway));
        RESP_MAP.put(0x40002105, context.getString(R.string.aim_offline));
        // 105 is a small decimal like the gateway codes further down, though it is filed in this
        // block. Its place in the method has no effect on lookup; only the key counts.
        RESP_MAP.put(105, context.getString(R.string.user_expried));
        //成功
        RESP_MAP.put(SUCCESS, context.getString(R.string.success));
        //2^30(公共模块)
        RESP_MAP.put(0x40000001, context.getString(R.string.common_error));
        // Example: getFailedMsg(0x40000010) returns the is_null string, while a code with no
        // entry, such as 0x40000002, returns null, so callers must handle a missing message.
        RESP_MAP.put(0x40000010, context.getString(R.string.is_null));
        RESP_MAP.put(0x40001001, context.getString(R.string.packet_resolution_exception));
        RESP_MAP.put(0x40001002, context.getString(R.string.packet_length_error));
        RESP_MAP.put(0x40001003, context.getString(R.string.gateway_update_error));
        RESP_MAP.put(0x40001004, context.getString(R.string.param_worng));
        RESP_MAP.put(0x40001005, context.getString(R.string.over_max_len));
        RESP_MAP.put(0x40001006, context.getString(R.string.package_not_complete));
        RESP_MAP.put(0x40001801, context.getString(R.string.msg_class_error));
        RESP_MAP.put(0x40001802, context.getString(R.string.msg_name_invalid));
        RESP_MAP.put(0x40001803, context.getString(R.string.url_invalid));
        RESP_MAP.put(0x40001804, context.getString(R.string.msg_deal_exception));
        RESP_MAP.put(0x40001805, context.getString(R.string.dateformat_error));
        RESP_MAP.put(0x40001806, context.getString(R.string.start_time_over_end_time));
        RESP_MAP.put(0x40001901, context.getString(R.string.db_operation_error));
        RESP_MAP.put(0x40001902, context.getString(R.string.db_record_zero));
        //2^30(用户模块)
        RESP_MAP.put(0x40002002, context.getString(R.string.phone_or_account_is_null));
        RESP_MAP.put(0x40002003, context.getString(R.string.pwd_is_empty));
        RESP_MAP.put(0x40002008, context.getString(R.string.gateway_code_invalid));
        RESP_MAP.put(0x40002010, context.getString(R.string.param_from_invalid));
        //2^30(家庭模块)
        RESP_MAP.put(0x40002104, context.getString(R.string.gateway_not_exist));
        RESP_MAP.put(0x40002106, context.getString(R.string.login_other_place));
        RESP_MAP.put(0x40002107, context.getString(R.string.aim_not_exist));
        RESP_MAP.put(0x40002108, context.getString(R.string.admin_can_not_del_self));
        RESP_MAP.put(0x40002201, context.getString(R.string.device_exception));
        RESP_MAP.put(0x40002301, context.getString(R.string.msg_send_exception));
        RESP_MAP.put(0x40002302, context.getString(R.string.sms_api_failed));
        RESP_MAP.put(0x40002303, context.getString(R.string.no_channelID));
        RESP_MAP.put(0x40002304, context.getString(R.string.no_push_reg_id));
        RESP_MAP.put(0x40002401, context.getString(R.string.third_common_error));
        RESP_MAP.put(0x40002402, context.getString(R.string.third_pwd_login_failed));
        RESP_MAP.put(0x40002403, context.getString(R.string.third_token_login_failed));
        RESP_MAP.put(0x40002501, context.getString(R.string.sms_no_balance));
        //网关的返回码
        RESP_MAP.put(101, context.getString(R.string.gateway_no_this_user));
        RESP_MAP.put(102, context.getString(R.string.gw_pwd_error));
        RESP_MAP.put(103, context.getString(R.string.gw_token_invalid));
        RESP_MAP.put(104, context.getString(R.string.gw_username_dumplicate));
        RESP_MAP.put(106, context.getString(R.string.gw_family_broken));
        RESP_MAP.put(201, context.getString(R.string.gw_scene_id_error));
        RESP_MAP.put(301, context.getString(R.string.gw_timer_id_error));
        RESP_MAP.put(401, context.getString(R.string.gw_defence_id_error));
        RESP_MAP.put(501, context.getString(R.string.gw_device_offline));
        RESP_MAP.put(502, context.getString(R.string.gw_device_id_error));
        RESP_MAP.put(503, context.getString(R.string.gw_device_exist));
        RESP_MAP.put(601, context.getString(R.string.gw_linkage_id_error));
        RESP_MAP.put(701, context.getString(R.string.gw_time_out));
        RESP_MAP.put(702, context.getString(R.string.gw_infrared_study_timeout));
        RESP_MAP.put(703, context.getString(R.string.gw_device_busy));
        RESP_MAP.put(704, context.getString(R.string.gw_infrared_cmd_too_long));
        RESP_MAP.put(705, context.getString(R.string.gw_time_too_long));
        RESP_MAP.put(706, context.getString(R.string.gw_miss_pluse));
        RESP_MAP.put(707, context.getString(R.string.gw_flash_aready_full));
        RESP_MAP.put(708, context.getString(R.string.gw_flash_broken));
        RESP_MAP.put(709, context.getString(R.string.gw_cmd_too_long_to_miss_pluse));
        RESP_MAP.put(710, context.getString(R.string.gw_infrared_cmd_error));
        // A negative key is valid in SparseArray, so -1 maps to the generic operation-failure
        // message like any other code.
        RESP_MAP.put(-1, context.getString(R.string.gw_operation_failed));
        RESP_MAP.put(801, context.getString(R.string.gw_infrared_lib_download_failed));
        RESP_MAP.put(901, context.getString(R.string.gw_pwd_format_error));
        RESP_MAP.put(902, context.getString(R.string.gw_pwd_dumplicate));
        RESP_MAP.put(1001, context.getString(R.string.gw_door_user_exist));
        RESP_MAP.put(1002, context.getString(R.string.gw_door_id_error));
        RESP_MAP.put(1003, context.getString(R.string.gw_door_pwd_exist));
        RESP_MAP.put(1004, context.getString(R.string.gw_door_user_limit));
        RESP_MAP.put(1005, context.getString(R.string.gw_door_pwd_error));
        RESP_MAP.put(1006, context.getString(R.string.gw_door_keyboard_lock));
        RESP_MAP.put(1007, context.getString(R.string.gw_door_double_lock));
        // Keys 1, 2 and 3 sit directly above SUCCESS, so only 0 itself yields the success text,
        // and any of these three yields a coordinator message.
        RESP_MAP.put(1, context.getString(R.string.gw_coordinator_no_net));
        RESP_MAP.put(2, context.getString(R.string.gw_coordinator_is_networking));
        // Unlike every other entry, this message is a fixed literal rather than a resource, so it
        // stays the same whatever locale the context has.
        RESP_MAP.put(3, "通道号超出范围,不能正常组网");
    }


    /**
     * A plain lookup with no fallback: it returns null when init has not run or the code has no
     * entry. Despite the name, passing SUCCESS returns the success text.
     */
    public static String getFailedMsg(int comm_error) {
        return RESP_MAP.get(comm_error);
    }
}
