/** Stand-in for the maker's Titans web container: keeps the app's adaptor, set once at launch by TitansInitTask. */
package com.sankuai.titans.base;

import android.content.Context;

import com.sankuai.titans.protocol.adaptor.ITitansAppAdaptor;

public final class Titans {
    /** The kind of host app the container runs in; 0 for a plain app. */
    public static int APP_TYPE;

    private static volatile Context context;
    private static volatile ITitansAppAdaptor appAdaptor;

    private Titans() {
    }

    public static void init(Context appContext, ITitansAppAdaptor adaptor) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        appAdaptor = adaptor;
    }

    /** The adaptor given to {@link #init}, null before. */
    public static ITitansAppAdaptor getAppAdaptor() {
        return appAdaptor;
    }

    public static Context getContext() {
        return context;
    }
}
