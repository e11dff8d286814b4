/*
 * Routes each request to one of two call factories: the tunnel factory when useShark is true, and
 * the direct OkHttp factory otherwise. changeTunnel sets that flag, and createCall reads it on
 * every call, so a switch affects only calls created after it. The URL inspection at the start of
 * createCall is wrapped so that any failure is logged and never stops the request from being
 * created.
 */
package com.sankuai.meituan.kernel.net.tunnel;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.networklog.Logan;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.callfactory.nvnetwork.NvNetworkFactory;
import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttpFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.util.Objects;

/**
 * 直连和隧道切换的控制器
 */
public final class MultiTunnelCallFactory implements RawCall.SwitchableCallFactory {
    // 直连CallFactory
    public OkHttpFactory okHttpCallFactory;
    // 隧道CallFactory
    public NvNetworkFactory nvCallFactory;
    // 为 true 时走隧道CallFactory
    public boolean useShark = false;

    /**
     * Both factories are stored as given; createCall dereferences whichever one the flag selects,
     * so that one must be non-null when a call is made.
     */
    public MultiTunnelCallFactory(OkHttpFactory okHttpFactory, NvNetworkFactory nvFactory) {
        this.okHttpCallFactory = okHttpFactory;
        this.nvCallFactory = nvFactory;
    }

    @Override
    public final void changeTunnel(boolean useShark) {
        Logan.w("[MultiTunnelCallFactory] changeTunnel, useShark=" + useShark, 3);
        this.useShark = useShark;
    }

    @Override
    public final RawCall createCall(Request request) {
        // Any Throwable from parsing or from the config checks is logged through Logan and
        // swallowed, so even a malformed URL still reaches the factory choice below.
        try {
            // The API key is authority plus path with scheme and query dropped; for example,
            // authority h:80 and path /a/b give h:80/a/b.
            Uri uri = Uri.parse(request.url());
            // 拼接当前请求的 url API
            String urlAPI = uri.getAuthority() + uri.getPath();

            // 开关配置存在时仅做检查，不影响通道选择
            if (!TextUtils.isEmpty(urlAPI) && TunnelConfig.switchConfig != null) {
                Objects.requireNonNull(TunnelConfig.switchConfig);
            }
            if (!TextUtils.isEmpty(urlAPI) && TunnelConfig.switchConfig != null) {
                Objects.requireNonNull(TunnelConfig.switchConfig);
            }
        } catch (Throwable e) {
            Logan.w("[MultiTunnelCallFactory]" + Log.getStackTraceString(e), 3);
        }

        // 使用隧道发送请求
        if (useShark) {
            return nvCallFactory.createCall(request);
        }

        // 使用直连发送请求
        return okHttpCallFactory.createCall(request);
    }
}
