// The host's mapi service provider registered with the service loader: the SDK's default mapi service.
package com.sankuai.network;

import android.content.Context;

import com.dianping.dataservice.mapi.MApiExecutor;
import com.dianping.dataservice.mapi.impl.DefaultMApiService;
import com.dianping.mapi.msi.IMapiServiceProvider;

public final class MTMapiServiceProviderImpl implements IMapiServiceProvider {
    @Override
    public MApiExecutor createMapiService(Context context) {
        return new DefaultMApiService(context);
    }
}
