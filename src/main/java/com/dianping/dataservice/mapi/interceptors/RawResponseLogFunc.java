/*
 * A pass-through map step for a response stream: when tracing is on in the shared config, it logs
 * a progress entry for the request it was built with, and it always returns the response
 * unchanged.
 */
package com.dianping.dataservice.mapi.interceptors;

import com.dianping.dataservice.mapi.utils.MApiConfig;
import com.dianping.dataservice.mapi.utils.RequestLogger;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;

import rx.functions.Func1;

/**
 * 收到原始响应时输出追踪日志，响应原样返回。
 */
public final class RawResponseLogFunc implements Func1<Response, Response> {
    public final Request request;

    public RawResponseLogFunc(Request request) {
        this.request = request;
    }

    @Override
    public final Response call(Response response) {
        // 追踪模式
        if (MApiConfig.ConfigHolder.INSTANCE.traceEnabled) {
            // The flag is read for each response, so a change applies from the next one; the
            // duration is passed as zero because no time is measured here.
            RequestLogger.logRequestProgress("\u6536\u5230\u539f\u59cb\u8bf7\u6c42\u7ed3\u679c", request, 0L);
        }
        return response;
    }
}
