// msi mapi bridge's service provider (found through the service loader): makes the mapi service the bridge sends with.
package com.dianping.mapi.msi;

import android.content.Context;

import com.dianping.dataservice.mapi.MApiExecutor;

public interface IMapiServiceProvider {
    MApiExecutor createMapiService(Context context);
}
