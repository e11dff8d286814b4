/*
 * Runs on each response with the per-request findings of ContentTypeInterceptor. It makes sure the
 * headers and the extend map exist, then picks a final status. The status is -999 for an empty 2xx
 * body, a business code parsed from the body for kind-1 2xx responses when parsing is on, 8900 for
 * a filtered 403, and otherwise the HTTP status. That status and a trace id go into the extend
 * map, and a rebuilt response carries the status as statusCode.
 */
package com.sankuai.meituan.kernel.net.nvnetwork;

import android.text.TextUtils;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.sankuai.meituan.kernel.net.utils.NetThreadPool;
import com.sankuai.meituan.retrofit2.d0;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import rx.functions.Func1;

/**
 * 处理shark响应：补全headers、解析业务码并记录CAT扩展信息
 */
public final class ResponseMapper implements Func1 {

    public final boolean parseEnabled;
    public final Request request;
    public final boolean crawlerFilter;
    /**
     * Per-request instance that carries only the content kind, not the interceptor that handled
     * the request.
     */
    public final ContentTypeInterceptor owner;

    public ResponseMapper(ContentTypeInterceptor owner, Request request, boolean parseEnabled, boolean crawlerFilter) {
        this.owner = owner;
        this.request = request;
        this.parseEnabled = parseEnabled;
        this.crawlerFilter = crawlerFilter;
    }

    @Override
    public final Object call(Object response) {

        Response result = ((Response) response);

        // 返回的response的headers不能为null
        if (result.headers() == null) {
            Response.a builder = result.newBuilder();
            builder.headers = new HashMap<String, String>();
            result = new Response(builder);
        }

        if (result.getCatExtendMap() == null) {
            result.setCatExtendMap(new HashMap<String, String>());
        }
        byte[] rs = result.result();
        int status = result.statusCode();
        String businessStatusString = null;
        // status / 100 == 2 matches 200–299 by integer division, e.g. 204 / 100 = 2 and 304 / 100
        // = 3; a 2xx with a null or zero-length body gets -999 and skips parsing.
        if ((rs == null || rs.length == 0) && (2 == status / 100)) {
            //请求成功但没有内容
            status = -999;
        } else {
            // Only kind 1 is parsed; thrift and html bodies keep their HTTP status.
            if (2 == status / 100 &&
                    (owner.contentType == 1)) { //thrift、html类型或parse = false不解析
                if (parseEnabled) {
                    String contentType
                            = result.headers().get("Content-Type");
                    d0 mediaType = null;
                    if (!TextUtils.isEmpty(contentType)) {
                        mediaType = d0.b(contentType);
                    }
                    // UTF-8 is used unless a d0 built from the response Content-Type yields a
                    // non-null a().
                    Charset charset = Charset.forName("UTF-8");
                    charset = mediaType != null && mediaType.a() != null ? mediaType.a() : charset;
                    int businessStatus =
                            NetThreadPool.parseBusinessCode(rs, charset, result.headers().get("Content-Encoding"));
                    // The parsed code replaces the HTTP status and is also exposed as the
                    // nt_business_code response header.
                    status = businessStatus;
                    businessStatusString = String.valueOf(businessStatus);
                    result.headers().put("nt_business_code", businessStatusString);
                }
            } else if (crawlerFilter && result.statusCode() == 403
                    && result.headers() != null && ".".equalsIgnoreCase(result.headers().get("X-Forbid-Reason"))) {
                status = 8900;  //拦截到检测运维
            }
        }

        // Extend-map entries are built only when the request is known, from the HTTP status and
        // the final status as a string.
        if (request != null) {
            businessStatusString = String.valueOf(status);
            Map catMap
                    = NetThreadPool.buildCatMap("shark", result.statusCode(), businessStatusString);
            String traceId = null;
            // The request's trace id takes precedence, the response's is the fallback, and nothing
            // is added if both are empty.
            if (request.headers() != null) {
                traceId = request.headers().get("M-TraceId");
            }
            if (TextUtils.isEmpty(traceId) && result.headers() != null) {
                traceId = result.headers().get("M-TraceId");
            }
            if (!TextUtils.isEmpty(traceId)) {
                catMap.put("M-TraceId", traceId);
            }

            Map<String, String> catExtendMap = result.getCatExtendMap();
            // Normally non-null after the earlier step; putAll keeps existing entries, and catMap
            // values overwrite any equal keys.
            if(catExtendMap == null) {
                result.setCatExtendMap(catMap);
            } else {
                catExtendMap.putAll(catMap);
            }
        }

        // 创建新的response对象
        Response.a builder = result.newBuilder();
        // Only the status differs from result; its headers and extend map were already changed in
        // place.
        builder.statusCode = status;
        return new Response(builder);
    }
}
