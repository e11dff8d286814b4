/*
 * Extracts the request host, submits a DnsUploadTask for it to NetThreadPool's executor, and
 * returns the chain's result without waiting for that task.
 */
package com.sankuai.meituan.kernel.net.nvnetwork;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.sankuai.meituan.kernel.net.utils.DnsUploadTask;
import com.sankuai.meituan.kernel.net.utils.NetThreadPool;
import com.sankuai.meituan.retrofit2.HttpUrl;

import rx.Observable;

public final class HostPrefetchInterceptor implements RxInterceptor {

    @Override
    public final Observable<Response> intercept(a chain) {
        // 取出请求域名，异步提交处理任务后继续请求
        Request request = chain.request();
        String host = HttpUrl.parse(request.url()).host();
        // A task is submitted for every request, including repeats of the same host.
        NetThreadPool.getExecutor().submit(new DnsUploadTask(host));
        return chain.a(request);
    }
}
