/*
 * Uses netlabValue and netlabType inherited from NetlabConfig. Type 8 adds a User-Agent header
 * with the value, and any other type attaches a BizCodeMapper so each response's b is replaced by
 * the value parsed as an integer.
 */
package com.sankuai.meituan.kernel.net.nvnetwork;

import android.text.TextUtils;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.sankuai.meituan.kernel.net.base.NetlabConfig;

import rx.Observable;

public final class UserAgentInterceptor extends NetlabConfig implements RxInterceptor {

    @Override
    public final Observable<Response> intercept(a chain) {//添加netlab过程中请求的头信息或返回值处理
        Request request = chain.request();
        // A null or empty value, or type -1, leaves both the request and the response untouched.
        if (!TextUtils.isEmpty(netlabValue) && netlabType != -1 && !TextUtils.equals(netlabValue, "")) {
            if (netlabType == 8) {//直接对请求重新赋头信息
                request = request.newBuilder().addHeaders("User-Agent", netlabValue).build();
            } else {//业务码,将所有的返回的请求码统一修改
                return chain.a(request).map(new BizCodeMapper(netlabValue));
            }
        }
        return chain.a(request);
    }
}
