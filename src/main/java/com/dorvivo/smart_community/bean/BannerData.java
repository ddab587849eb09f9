package com.dorvivo.smart_community.bean;

/**
 * Banner entry, listed in ZN_House.bannerDatas and passed to onGetBannerSuccess.
 */
public class BannerData {
    /**
     * id : 1
     * imgUrl : 图片地址
     * type : 大图,小图
     */

    public int id;
    public String img;
    public String imgUrl;
    public String bannerKey;
    public int type;

}
