package com.dorvivo.smart_community.bean;

/**
 * A new ZN_User starts with type 2, the owner value, until something sets it otherwise.
 */
public class ZN_User {
    /**
     * 零售卖家用户id
     */
    public String uId;
    /*** 户号 ***/
    public ZN_House currentHouse;
    /*** 用户昵称 ***/
    public String nickname;
    /*** 用户手机 ***/
    public String phone;
    /*** 最后一次登陆token ***/
    public String token;
    public String password;
    /*** 零售名 ***/
    public String name;
    /*** 小区 ***/
    public ZN_Community currentCommunity;
    /*** 头像 ***/
    public String avatar;
    /*** 头像地址 ***/
    public String avatarUrl;

    /**
     * 2:业主； 1:租客
     */
    public int type = 2;
}
