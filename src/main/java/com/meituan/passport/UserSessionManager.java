/*
 * Lazily created single instance that holds the current user and account API. Every getInstance
 * call also fills the static app context from AppContextHolder, and UserCenter from that context,
 * whenever they are still null, so they are filled in on a later call if they were unavailable
 * earlier.
 */
package com.meituan.passport;

import android.content.Context;

import com.meituan.android.singleton.AppContextHolder;
import com.meituan.passport.api.AccountApi;
import com.meituan.passport.pojo.User;

public final class UserSessionManager {
    public static UserSessionManager instance;
    /**
     * Volatile, so a user set on one thread is visible to tasks such as RecommendTask running on
     * other threads.
     */
    public volatile User user;
    public static Context appContext;
    public AccountApi accountApi;
    public static UserCenter userCenter;
    public boolean recommendEnabled = false;

    private UserSessionManager() {
    }

    public static synchronized UserSessionManager getInstance() {
        if (instance == null) {
            instance = new UserSessionManager();
        }
        if (appContext == null) {
            appContext = AppContextHolder.applicationContext;
        }
        if (userCenter == null) {
            userCenter = UserCenter.getInstance(appContext);
        }
        return instance;
    }

}
