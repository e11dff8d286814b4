package com.meituan.passport.api;

/** Stand-in for the maker's passport logout callback: told how a logout ended. */
public interface ILogoutCallback {
    void onSuccess();

    void onFailed();
}
