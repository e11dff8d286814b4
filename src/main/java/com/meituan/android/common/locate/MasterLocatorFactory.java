/*
 * Creates a MasterLocator for a context, business code and id over either a raw Retrofit call
 * factory or an OkHttp client.
 */
package com.meituan.android.common.locate;

import android.content.Context;

import okhttp3.OkHttpClient;

public interface MasterLocatorFactory {

    MasterLocator createMasterLocator(Context context, com.sankuai.meituan.retrofit2.raw.RawCall.Factory callFactory,
                                             String busCode, int id);

    MasterLocator createMasterLocator(Context context, OkHttpClient client, String busCode, int id);

}
