/*
 * Plain data holder for one visitor pass: visitor name, phone, car plate, start, end and visit
 * dates, party quantity, QR code, creator details and cancel flag.
 */
package com.dorvivo.smart_community.bean;

/**
 * 访客
 */
public class Visitor {

    public String beginDt;

    public int cancelInd;
    public String carNum;
    public String createDt;
    public String creatorCid;
    public String creatorHid;

    public String creatorInfo;
    /**
     * "creatorType": "B"
     */

    public String creatorType;
    public String endDt;
    public int id;
    public String name;
    public String phone;
    public String qrcode;
    public int quantity;
    public String visitDt;
    public String visitInd;
}
