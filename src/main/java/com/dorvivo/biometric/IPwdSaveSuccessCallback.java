/*
 * Single no-argument callback signalling a successful password save.
 */
package com.dorvivo.biometric;

public interface IPwdSaveSuccessCallback {

    void onSaveSuccess();
}
