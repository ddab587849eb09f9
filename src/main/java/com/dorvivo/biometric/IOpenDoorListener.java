/*
 * Requests opening a door lock by id and password, or shows a tip.
 */
package com.dorvivo.biometric;

public interface IOpenDoorListener {
    void doOpenReq(int doorLockId, String pwd);

    void onTipToast(String tip);
}
