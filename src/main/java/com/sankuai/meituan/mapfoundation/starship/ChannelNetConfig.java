/*
 * Call configuration that StarShipChannel's three-argument constructor hands to the Retrofit
 * builder through callFactoryWithInjector. enableRisk and enableShark return true and
 * disableStatistics returns true as fixed values, and OkHttp building is left to the base class.
 * The channel's NetworkInterceptor, when set, is supplied as the only Rx interceptor.
 */
package com.sankuai.meituan.mapfoundation.starship;

import androidx.annotation.NonNull;

import com.sankuai.meituan.kernel.net.BaseCallConfig;
import com.sankuai.meituan.mapfoundation.starship.interceptor.NetworkInterceptor;

import okhttp3.OkHttpClient;

public final class ChannelNetConfig extends BaseCallConfig {
public final NetworkInterceptor interceptor;

public ChannelNetConfig(NetworkInterceptor networkInterceptor) {
super();
this.interceptor = networkInterceptor;
}

@Override
public final boolean enableRisk() {
return true;
}

@Override
public final boolean enableShark() {
return true;
}

@Override
public final void onOkHttpBuild(@NonNull OkHttpClient.Builder builder) {
super.onOkHttpBuild(builder);
}

@Override
public final boolean disableStatistics() {
return true;
}

@Override
public final Object[] getRxInterceptors() {
NetworkInterceptor networkInterceptor = this.interceptor;
// With a null interceptor the base class's array is used instead of an array holding null.
return networkInterceptor != null ? new Object[]{networkInterceptor} : super.getRxInterceptors();
}
}
