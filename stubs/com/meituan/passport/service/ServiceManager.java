/** Stand-in for the maker's passport service manager: set up once with the app context the passport services use. */
package com.meituan.passport.service;

import android.content.Context;

import com.meituan.passport.utils.Utils;

public final class ServiceManager {
    private static final ServiceManager INSTANCE = new ServiceManager();

    private ServiceManager() {
    }

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (context != null) {
            Utils.init(context);
        }
    }
}
