package com.meituan.umc.library.callback;

import com.meituan.umc.library.entity.LoginInfo;

/** Stand-in for the carrier one-key wrapper's token callback: the carrier's login token, or why not. */
public interface TokenCallback {
    void onSuccess(LoginInfo loginInfo);

    void onFail(int errorCode, String errorMsg);
}
