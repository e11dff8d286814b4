/*
 * Negotiates brotli or gzip compression for a request and undoes brotli encoding on the reply.
 * When the request carries neither Accept-Encoding nor Range, it sets Accept-Encoding to gzip,br
 * if brotli is allowed for this request, otherwise to gzip. Brotli is allowed only while
 * BrotliConfig is enabled and under its failure limit, a brotli service loaded through
 * ServiceLoader reports support, and either the retrofit-enable-br header is 1 or the URL matches
 * BrotliConfig.hosts. A br reply is read whole, decoded by the service and returned as a new
 * response without encoding or length headers; decode failures raise a shared failure count.
 */
package com.sankuai.meituan.retrofit2;

import com.sankuai.meituan.kernel.net.IBrotliService;
import com.sankuai.meituan.retrofit2.ext.BrotliConfig;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import okio.Buffer;
import okio.BufferedSource;
import okio.Okio;

/**
 * {@link Interceptor2} Brotli解压缩
 *
 */
public final class BrotliInterceptor implements Interceptor2 {

    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        // The chain must be a RealCall.ChainImpl: the request is read from its field and proceed
        // is called on it directly.
        RealCall.ChainImpl chainImpl = (RealCall.ChainImpl)chain;
        Request request = chainImpl.request;
        boolean needDecompress = false;
        // A caller-set Accept-Encoding or a Range request is left untouched, and then no decoding
        // happens here either, since both reply branches below also require this flag.
        boolean needAddAcceptEncoding = (request.header("Accept-Encoding") == null)
                && (request.header("Range") == null);
        // failureCount is shared across calls; once it reaches maxFailures brotli is no longer
        // offered, e.g. with maxFailures 3, requests after three decode errors ask for gzip only.
        if (BrotliConfig.enabled
                && BrotliConfig.failureCount.get() < BrotliConfig.maxFailures) {
            // Only the first loaded service is used; if none is found, or it reports no support,
            // needDecompress stays false.
            List<IBrotliService> brotliServices = ServiceLoader.loadServices(IBrotliService.class, "cronet_brotli_service", null);
            IBrotliService brotliService = null;
            if (brotliServices != null && brotliServices.size() > 0) {
                brotliService = brotliServices.get(0);
            }
            boolean supportDecodeByCronet = false;
            if (brotliService != null){
                supportDecodeByCronet = brotliService.isSupportBrotli();
            }
            if (supportDecodeByCronet) {
                try{
                    // The per-request header opts in regardless of the host list.
                    if ("1".equals(request.header("retrofit-enable-br"))) {
                        Logger.log("request enable br, url:" + request.url());
                        needDecompress = true;
                    } else {
                        URL url = new URL(request.url());
                        // Host plus path is the match key, so entries can name a path prefix: host
                        // a.b with path /v1/x gives a.b/v1/x, which matches entry a.b/v1 but not
                        // a.b/v2.
                        String host = url.getHost() + url.getPath();
                        Set<String> hosts = BrotliConfig.hosts;
                        if (host != null && (hosts != null)){
                            // A single * entry turns brotli on for every URL.
                            if (hosts.contains("*")){
                                needDecompress = true;
                            } else {
                                for (String candidate : hosts) {
                                    if ((candidate != null) && host.startsWith(candidate)) {
                                        needDecompress = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // A malformed URL lands here with needDecompress still false, so the request
                    // asks for gzip only.
                    System.out.println("supportBrCompress exception: " + e);
                }
            }
        }
        if (needAddAcceptEncoding) {
            Request.Builder builder = request.newBuilder();
            if (needDecompress) {
                // The opt-in header is removed so it is not sent on with the request.
                if (request.header("retrofit-enable-br") != null) {
                    builder.removeHeader("retrofit-enable-br");
                }
                builder.header("Accept-Encoding", "gzip,br");
            } else {
                builder.header("Accept-Encoding", "gzip");
            }
            request = builder.build();
        }
        RawResponse response = chainImpl.proceed(request);
        // Brotli decoding needs all of: brotli allowed, Accept-Encoding set by this interceptor, a
        // br Content-Encoding on the reply, and a body according to HeaderUtils.hasBody for this
        // method.
        if (needDecompress && needAddAcceptEncoding && "br".equalsIgnoreCase(HeaderUtils.headerValue("Content-Encoding", response.headers()))
                && HeaderUtils.hasBody(request.method(), response)) {
            String url = response.url();
            String reason = response.reason();
            int code = response.code();
            // The headers are copied so Content-Encoding and Content-Length can be dropped, since
            // both describe the encoded bytes rather than the decoded body.
            Headers.HeadersBuilder headersBuilder = Headers.of(response.headers()).newBuilder();
            headersBuilder.remove("Content-Encoding");
            headersBuilder.remove("Content-Length");
            ArrayList<Header> headers = headersBuilder.headers;
            if (headers == null) {
                headers = new ArrayList<>();
            }
            ResponseBody body = response.body();
            ResponseBody.Builder bodyBuilder = new ResponseBody.Builder(body);
            bodyBuilder.contentType = body.contentType();
            bodyBuilder.contentLength = -1L;
            InputStream inputStream = body.source();
            ByteArrayInputStream decodedStream;
            // read the whole body and let the brotli service decode it; read errors reach the caller
            try (BufferedSource bufferedSource = Okio.buffer(Okio.source(inputStream))) {
                Buffer buffer = new Buffer();
                bufferedSource.readAll(buffer);
                byte[] bytes = buffer.readByteArray();
                // The service is looked up again here; if none is found, the bytes are used as
                // read.
                List<IBrotliService> services = ServiceLoader.loadServices(IBrotliService.class,
                        "cronet_brotli_service", null);
                if (services != null && services.size() > 0) {
                    IBrotliService service = services.get(0);
                    if (service != null) {
                        bytes = service.decodeData(bytes);
                    }
                }
                buffer.close();
                decodedStream = new ByteArrayInputStream(bytes);
            } catch (IBrotliService.BrotliException e) {
                // Each decode failure raises the shared count checked above before the exception
                // is rethrown.
                int exceptionCount = BrotliConfig.failureCount.incrementAndGet();
                Logger.log("createBrDecompressInputStream exception code: " + e.code + ", msg: " + e.getMessage()
                        + ", exceptionCount:" + exceptionCount);
                throw e;
            } catch (IOException e) {
                throw e;
            }
            bodyBuilder.source = decodedStream;
            StreamResponseBody decodedBody = new StreamResponseBody(bodyBuilder);
            // The new response keeps the original url, code and reason, with the stripped headers
            // and the decoded body.
            RawResponse.Builder responseBuilder = new RawResponse.Builder();
            responseBuilder.url = url;
            responseBuilder.code = code;
            responseBuilder.reason = reason;
            responseBuilder.headers = Headers.of(headers).newBuilder();
            responseBuilder.body = decodedBody;
            return responseBuilder.build();
        } else if (needAddAcceptEncoding && "gzip".equalsIgnoreCase(HeaderUtils.headerValue("Content-Encoding", response.headers()))
                && HeaderUtils.hasBody(request.method(), response)) {
            String url = response.url();
            String reason = response.reason();
            int code = response.code();
            Headers.HeadersBuilder headersBuilder = Headers.of(response.headers()).newBuilder();
            headersBuilder.remove("Content-Encoding");
            headersBuilder.remove("Content-Length");
            return new SimpleResponse(url, code, reason,
                    new Headers(headersBuilder), new BufferedResponseBody(response.body()));
        } else {
            return response;
        }
    }
}
