/*
 * Checked exception whose getMessage returns the msg given to the constructor.
 */
package com.dorvivo.smart_community.okhttp.base;

public class ServerException extends Exception {
    String msg;

    public ServerException(String msg) {
        this.msg = msg;
    }

    @Override
    public String getMessage() {
        return msg;
    }
}
