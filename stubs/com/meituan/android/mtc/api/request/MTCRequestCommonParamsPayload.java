/** Stand-in for the maker's canvas getPublicParams answer: the common request fields. */
package com.meituan.android.mtc.api.request;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

public class MTCRequestCommonParamsPayload extends MTCBasePayload {
    public String mtDeviceId;
    public int source;
    public String basePlatform;
    public String fingerprint;
    public String mtVersion;
    public String nonce;
    public long ts;
    public String mtApp;
}
