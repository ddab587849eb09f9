/*
 * Reply envelope that adds a typed data payload to the inherited code and message.
 */
package com.dorvivo.smart_community.bean;

public class ZN_BaseResponseData<T> extends ZN_BaseResponse {
    /***
     * data block
     ***/
    public T data;
}
