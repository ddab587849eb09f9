/*
 * Plain record of one security device: manufacturer, device serial, login host, port, account and
 * password, position, expiry time, product type, access URL and id.
 */
package com.dorvivo.smart_community.bean;

public class ZN_SecurityEquipment {

    /**
     * 提供商ID homing,vzsg,ys5s
     */
    public String manufacturer;
    /**
     * 安防设备编号
     */
    public String machineSn;
    /**
     * 登录主机
     */
    public String loginHost;
    /**
     * 登录账号
     */
    public String loginId;
    /**
     * 登录密码
     */
    public String loginPassword;
    /**
     * 登录端口
     */
    public String loginPort;
    /**
     * 安防位置
     */
    public String position;
    /**
     * 超期时间
     */
    public String expireTime;
    /**
     * 产品类型
     */
    public String productType;
    /**
     * 访问地址
     */
    public String accessUrl;
    public String id;


}
