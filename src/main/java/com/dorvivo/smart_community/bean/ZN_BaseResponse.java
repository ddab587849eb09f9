/*
 * Common reply envelope that carries a status code and a message.
 */
package com.dorvivo.smart_community.bean;

public class ZN_BaseResponse {

    public int code;//返回状态
    public String message;
}
