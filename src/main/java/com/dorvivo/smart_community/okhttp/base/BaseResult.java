package com.dorvivo.smart_community.okhttp.base;

@SuppressWarnings("unused")
/** 通用接口返回结构，data 的类型 T 由各接口决定。 */
public class BaseResult<T> {
    public int code;
    public T data;
    public String message;
}
