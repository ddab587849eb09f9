/*
 * Constants for the community backend's endpoints: a host, an API prefix, and one path per server
 * action. Only FILE_UPLOAD joins in the host to give a full URL. Every other path starts at
 * ZN_API_PATH with no scheme or host, so it is complete only once joined to one. All values are
 * compile-time constants, so code that uses them gets the string copied in at build time and must
 * be rebuilt after a change here.
 */
package com.dorvivo.smart_community.okhttp.base;

public class UrlUtil {
    public static final String BaseUrl = "http://api.community-app.example";
    /**
     * Shared prefix of every endpoint below, so editing it moves them all at once.
     */
    public static final String ZN_API_PATH = "/dorvivo-app-api";
    // 文件上传
    public static final String FILE_UPLOAD = BaseUrl + ZN_API_PATH + "/v1/file/upload";
    /**
     * Plain key string, built from neither BaseUrl nor ZN_API_PATH, unlike every other constant
     * here.
     */
    public static final String URL_Authorization = "authorization";

    // 获取验证码
    public static final String GET_VERIFICATION_CODE = ZN_API_PATH + "/v1/common/verification-code";
    // 注册
    public static final String REGISTER = ZN_API_PATH + "/v1/user/register";
    // 登录
    public static final String LOGIN = ZN_API_PATH + "/v1/user/login";
    // 退出登录
    public static final String LOGOUT = ZN_API_PATH + "/v1/user/logout";
    // 获取用户信息
    public static final String GET_USER_INFO = ZN_API_PATH + "/v1/user/getInfo";
    // 修改用户信息
    public static final String EDIT_USER_INFO = ZN_API_PATH + "/v1/user/updateInfo";

    //用户注销
    public static final String UNREGISTER = ZN_API_PATH + "/v1/user/unregister";

    // 获取banner
    public static final String GET_BANNER = ZN_API_PATH + "/v1/banner/list";

    // 获取用户房屋列表
    public static final String GET_USER_HOUSE_LIST = ZN_API_PATH + "/v1/user-house/list";

    // 获取用户房屋下的用户列表
    public static final String GET_USER_LIST = ZN_API_PATH + "/v1/user-house/user-list";

    // 添加用户到房屋
    public static final String ADD_USER_TO_HOUSE = ZN_API_PATH + "/v1/user-house/add";

    // 从房屋中删除用户
    public static final String DEL_USER_FROM_HOUSE = ZN_API_PATH + "/v1/user-house/user-delete";

    // 获取小区列表
    public static final String GET_COMMUNITY_LIST = ZN_API_PATH + "/v1/community/list";

    // 获取网关列表
    public static final String GET_GATEWAY_LIST = ZN_API_PATH + "/v1/gateway/list";

    // 添加网关
    public static final String ADD_GATEWAY = ZN_API_PATH + "/v1/gateway/add";

    // 删除网关
    public static final String DEL_GATEWAY = ZN_API_PATH + "/v1/gateway/delete";
    // 修改密码(忘记密码)
    public static final String UPDATE_PWD = ZN_API_PATH + "/v1/user/updatePassword";
    // 获取安全设备列表
    public static final String GET_SAFE_DEVICE_LIST = ZN_API_PATH + "/v1/safety-device/list";
    // 分页获取访客记录
    public static final String VISITOR_RECORD = ZN_API_PATH + "/v1/visitorRecord/page";

    // 添加访客
    public static final String ADD_VISITOR = ZN_API_PATH + "/v1/visitorRecord/add";

    // 取消访客邀请
    public static final String CANCEL_VISIT = ZN_API_PATH + "/v1/visitorRecord/cancel";


}
