package com.dorvivo.smart_community.bean;

import java.util.ArrayList;

/**
 * bannerDatas stays null when it was never set, so check it before iterating.
 */
public class ZN_House {

    /**
     * cId : 小区ID hId :户号 houseName : 房屋名称 communityName : 小区名称 communityAddress : 小区地址
     */

    public String cId;
    public String hId;
    public String houseName;
    public String communityName;
    public String communityAddress;
    public int type;


    //banner图列表
    public ArrayList<BannerData> bannerDatas;

}
