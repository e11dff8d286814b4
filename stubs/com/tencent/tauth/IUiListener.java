/** Stand-in for the QQ SDK (a sign-in and share service, not served): the listener of a QQ login or share. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
