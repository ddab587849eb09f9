/*
 * Plain record of one residential community: its id, name, address and status.
 */
package com.dorvivo.smart_community.bean;

public class ZN_Community {

    public String address;

    public String id;

    public String name;

    // 小区状态默认（0正常1停用2删除）
    public int status;
}
