/*
 * Receives the password when a door open attempt with it fails.
 */
package com.dorvivo.biometric;

public interface IPwdSaveFailedCallback {
    void onOpenDoorFailed(String pwd);
}
