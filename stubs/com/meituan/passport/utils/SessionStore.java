/** Stand-in for the maker's passport session store: the user whose logout is still being reported to the server. */
package com.meituan.passport.utils;

import com.meituan.passport.pojo.User;

public final class SessionStore {
    private static final SessionStore INSTANCE = new SessionStore();

    public volatile User user;

    public static SessionStore getInstance() {
        return INSTANCE;
    }
}
