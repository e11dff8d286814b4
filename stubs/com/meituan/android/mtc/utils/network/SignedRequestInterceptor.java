/** Stand-in for the maker's canvas request signer: the security signature service is not in this build, so requests go on unsigned (the flags say what was asked). */
package com.meituan.android.mtc.utils.network;

import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.raw.d_2;
import java.io.IOException;

public class SignedRequestInterceptor implements Interceptor {
    public final NetworkConfig config;
    public final boolean sign;
    public final boolean siua;

    public SignedRequestInterceptor(NetworkConfig config, boolean sign, boolean siua) {
        this.config = config;
        this.sign = sign;
        this.siua = siua;
    }

    @Override
    public d_2 intercept(Chain chain) throws IOException {
        return chain.a(chain.request());
    }
}
