package com.meituan.umc.library.callback;

import com.meituan.umc.library.entity.PhoneInfo;

/** Stand-in for the carrier one-key wrapper's phone callback: the masked number of the SIM, or why not. */
public interface PhoneCallback {
    void onSuccess(PhoneInfo phoneInfo);

    void onFail(int errorCode, String errorMsg);
}
