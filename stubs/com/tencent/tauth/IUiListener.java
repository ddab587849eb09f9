// Stand-in for the QQ sign-in SDK (com.tencent.tauth), not on Maven Central: only the members this project calls.
package com.tencent.tauth;

/** Told how a QQ sign-in ended. */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
