/*
 * Result of a file upload: the stored file's id and its URL.
 */
package com.dorvivo.smart_community.bean;

public class ZN_FileUpload {
    /*** 图片ID ***/
    public String id;
    /*** 图片地址 例:http://... ***/
    public String url;
}
