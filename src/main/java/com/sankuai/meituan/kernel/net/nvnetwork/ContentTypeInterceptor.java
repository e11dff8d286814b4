/*
 * Fills in a catCommand from the URL host and path and classifies the Content-Type header into a
 * numeric kind. It also reads the parse and Crawler-Filter headers, then attaches a ResponseMapper
 * carrying those findings to the response Observable. The Crawler-Filter header is stripped before
 * the request is passed on. The kind is stored in a fresh instance handed to the mapper, so each
 * request's mapper sees its own value rather than this shared field.
 */
package com.sankuai.meituan.kernel.net.nvnetwork;

import android.text.TextUtils;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import rx.Observable;

public final class ContentTypeInterceptor implements RxInterceptor {
    /**
     * Kind of the last intercepted request: 1 by default, 2 for thrift, 3 for a type containing
     * html. It is overwritten on every call, so ResponseMapper reads its per-request copy instead.
     */
    public int contentType;

    @Override
    public final Observable<Response> intercept(RxInterceptor.a chain) {
        Request request = chain.request();
        // A null request is passed on as null with no mapper attached.
        if (request == null) {
            return chain.a(null);
        }
        String cmdString = request.catCommand();
        URL url1;
        if (TextUtils.isEmpty(cmdString)) {
            String reqURL = request.url();
            if (!TextUtils.isEmpty(reqURL)) {
                url1 = null;
                try {
                    url1 = new URL(reqURL);
                } catch (MalformedURLException e) {
                    //URL非法时不设置catCommand
                }
                if (url1 != null) {
                    //用于CAT命令行存储,去除query,可以优化指标
                    cmdString = url1.getHost() + url1.getPath();
                    request = request.newBuilder().catCommand(cmdString).build();
                }
            }
        } else {
            request = request.newBuilder().catCommand(cmdString).build();
        }

        // verify if thrift and parse processing and get the content type
        boolean shouldParse = true;
        ContentTypeInterceptor mapped = new ContentTypeInterceptor();
        mapped.contentType = 1;
        boolean filterCrawler = false;
        HashMap<String, String> headers = request.headers();
        if (headers != null) {
            String contentTypeStr = headers.get("Content-Type");
            if (!TextUtils.isEmpty(contentTypeStr)) {
                if (contentTypeStr.equalsIgnoreCase("application/x-thrift")) {
                    mapped.contentType = 2;
                } else if (contentTypeStr.toUpperCase().contains("html".toUpperCase())) {
                    mapped.contentType = 3;
                }
            }
            //shark使用新建parse字段控制是否解析
            String parse = headers.get("parse");
            if (!TextUtils.isEmpty(parse)) {
                // Only a value equal to false, ignoring case, turns parsing off; an absent or
                // different value leaves it on.
                shouldParse = !parse.equalsIgnoreCase("false");
            }
            //检测运维拦截通用方案
            String filterStr = headers.remove("Crawler-Filter");
            filterCrawler = "true".equalsIgnoreCase(filterStr);
            request = request.newBuilder().headers(headers).build();
        }
        contentType = mapped.contentType;
        return chain.a(request).map(new ResponseMapper(mapped, request, shouldParse, filterCrawler));
    }
}
