/** Stand-in for the maker's Titans web container: the base of the app's service manager. */
package com.sankuai.titans.adapter.base;

import android.content.Context;

import com.sankuai.titans.protocol.services.IServiceManager;

public abstract class TitansServiceManager implements IServiceManager {
    public final Context context;
    public final boolean isDebug;

    public TitansServiceManager(Context context, boolean isDebug) {
        this.context = context;
        this.isDebug = isDebug;
    }
}
