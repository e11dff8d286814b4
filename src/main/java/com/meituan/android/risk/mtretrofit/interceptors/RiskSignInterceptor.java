/*
 * Signs requests and reports risk-control responses as an OkHttp interceptor. A request goes
 * through unchanged unless RiskUrlUtils.isRiskDomainUrl accepts its URL and origin host. For an
 * accepted request it appends common query parameters, merges common headers, adds the headers
 * from MTGuard.requestSignatureForBabelV4 and sets the yoda headers, then forwards the request. On
 * the way back it maps selected HTTP codes to report codes. For a 418 carrying sec-yoda-check true
 * and a JSON content type, it buffers the body, parses an MtsiInfo, may start a YodaConfirm
 * verification, and returns a rebuilt response with the buffered bytes.
 */
package com.meituan.android.risk.mtretrofit.interceptors;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.common.dfingerprint.DFPConfigs;
import com.meituan.android.common.dfingerprint.network.ContentType;
import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.android.common.utils.mtguard.MTGLog.MTGuardLog;
import com.meituan.android.risk.mapi.bean.MtsiInfo;
import com.meituan.android.risk.mtretrofit.bean.User;
import com.meituan.android.risk.mtretrofit.monitor.log.RiskLogger;
import com.meituan.android.risk.mtretrofit.monitor.report.ReportHelper;
import com.meituan.android.risk.mtretrofit.utils.RiskInfoCollector;
import com.meituan.android.risk.mtretrofit.utils.RiskUrlUtils;
import com.meituan.android.yoda.YodaConfirm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

/**
 * @Description 风控MTGuard接口签名、header/query处理拦截器
 */
public final class RiskSignInterceptor implements Interceptor {
    /**
     * Used by the domain check, parameter collection and YodaConfirm calls; the intercept path
     * checks it for null only before starting a verification.
     */
    public Context context;

    public RiskSignInterceptor(Context context) {
        this.context = context;
    }

    /**
     * Rebuilds the response around new body bytes while keeping the original content type, so
     * response.body() must be non-null. A null array becomes a single zero byte. It is needed
     * after the original body stream has been read to the end.
     */
    public final Response replaceBody(Response response, byte[] bodyString) {
        Response replaceResponse = response.newBuilder()
                .body(ResponseBody.create(response.body().contentType(), bodyString != null ? bodyString : new byte[1]))
                .build();
        return replaceResponse;
    }

    @Override
    public final Response intercept(@NonNull Chain chain) throws IOException {
        /* Start:统计风控拦截器被调用 */
        RiskLogger.warn("Ok3CandyInterceptor", "start");
        // Sampled count of interceptor invocations.
        if (ReportHelper.shouldSample()) {
            ReportHelper.reportError("risk_intercept", 902, 0, 1);
        }
        /* 记录下原始的Request对象 */
        Request originRequest = chain.request();
        // 拦截处理开始时间
        long beginTime = System.currentTimeMillis();
        // 最后返回修改后的request对象
        Request newRequest = null;
        if(chain.request() != null){
            Request req = chain.request();
            newRequest = req;
            RiskLogger.warn("Ok3CandyInterceptor", "origin url = " + req.url());

            // The origin host header is passed with the URL to the risk domain check, which
            // decides whether any processing happens.
            String mkOriginHost = req.header("MKOriginHost");
            if(TextUtils.isEmpty(mkOriginHost))
                mkOriginHost = req.header("mkoriginhost");

            /** 目前逻辑：
             *          主域名       处理。
             *          非主域名   直接跳过处理。
             */
            if(RiskUrlUtils.isRiskDomainUrl(context, req.url().toString(), mkOriginHost)){
                /** 过滤重复添加的h5公参 */
                Uri uri = Uri.parse(req.url().toString());
                if (uri != null) {
                    Set<String> querySet = uri.getQueryParameterNames();
                    Request.Builder builder;
                    boolean sigFlag;
                    // A URL that already carries csecversion keeps its URL and headers and is not
                    // signed; sigFlag stays false so no timing is reported, but yoda headers may
                    // still be added below.
                    if(querySet != null && querySet.contains("csecversion")) {
                        /** H5公参上报核查 */
                        ReportHelper.reportError("risk_intercept_h5_dup", 902, 0, 100);
                        builder = req.newBuilder();
                        sigFlag = false;
                    } else {

                        /** MTGuard 接口签名 Start */
                        if(ReportHelper.shouldSample()) {
                            /** 项目签名总调用量 Sampling */
                            ReportHelper.reportError("risk_intercept_sig", 902, 0, 1);
                        }
                        /** 参数组装 */
                        User pUser = RiskInfoCollector.getPassportUser(context, 902);
                        User epUser = RiskInfoCollector.getEpassportUser(context, 902);
                        // Appending the common query parameters yields a new URL string; if OkHttp
                        // rejects it, builder becomes null and the original request is sent
                        // untouched.
                        String processedUrl = RiskUrlUtils.appendQueryParams(context, req.url().toString());

                        builder = null;
                        try {
                            builder = req.newBuilder().url(processedUrl);
                        } catch (Exception exception) {
                            builder = null;
                        }

                        if (null != builder) {
                            int headerSize;
                            // Snapshot of the current headers for buildCommonParams; if a header
                            // name repeats, only its last value survives in the map.
                            Map<String, String> formerMutiParaHead = new HashMap<>();
                            if (null != req.headers() && 0 < (headerSize = req.headers().size())) {
                                for (int index = 0; index < headerSize; ++index) {
                                    formerMutiParaHead.put(req.headers().name(index), req.headers().value(index));
                                }
                            }
                            Map<String, String> mutiParaHead = RiskUrlUtils.buildCommonParams(context, formerMutiParaHead, pUser, epUser, 902);

                            if (0 < mutiParaHead.size()) {

                                // Removing before adding replaces any existing values, so each
                                // common key ends up with exactly one value.
                                for (Map.Entry<String, String> entry : mutiParaHead.entrySet()) {
                                    builder.removeHeader(entry.getKey());
                                    builder.addHeader(entry.getKey(), entry.getValue());
                                }
                            }

                            //签名处理-start
                            /** 通用签名逻辑 */
                            Request signRequest = builder.build();
                            Map<String, String> signatureHead = null;
                            if (null != signRequest) {
                                String method = signRequest.method();
                                String originUrl = signRequest.url().toString();
                                RequestBody oBody = signRequest.body();
                                String bodyType = null;
                                byte[] body = null;
                                // The body's own media type is preferred; the Content-Type header
                                // is the fallback, and text/html is the last default.
                                if (null != oBody) {
                                    MediaType mediaType = oBody.contentType();
                                    if(mediaType != null) {
                                        bodyType = mediaType.toString();
                                    }
                                }
                                String oUA = null;
                                String oCE = null;
                                String oCT = null;
                                if (null != signRequest.headers()) {
                                    oUA = signRequest.header("User-Agent");
                                    oCE = signRequest.header("Content-Encoding");
                                    if(TextUtils.isEmpty(bodyType)) {
                                        oCT = signRequest.header("Content-Type");
                                        bodyType = oCT;
                                    }
                                }

                                if (TextUtils.isEmpty(oCE)) {
                                    oCE = "";
                                }
                                // Example: a GET with no body and no Content-Type header is signed
                                // with bodyType "text/html", an empty Content-Encoding and null
                                // body bytes.
                                if (TextUtils.isEmpty(bodyType)) {
                                    bodyType = "text/html";
                                }
                                // Serialises the body into a buffer to get the bytes to sign; if
                                // writing fails, body stays null and signing goes ahead without
                                // body bytes.
                                if(null != oBody) {
                                    Buffer buffer = new Buffer();
                                    try {
                                        oBody.writeTo(buffer);
                                        body = buffer.readByteArray();
                                    } catch (Exception e) {
                                        RiskLogger.warn("signature-okhttp3", "writeTo IOException:" + e.getMessage());
                                    } finally {
                                        try {
                                            buffer.close();
                                        } catch (Exception e) {
                                            //ignore
                                        }
                                    }
                                }

                                // Any signing exception leaves signatureHead null, so the request
                                // is still sent, just unsigned.
                                try {
                                    signatureHead = MTGuard.requestSignatureForBabelV4(method, originUrl, oUA, oCE,
                                            bodyType, body);
                                } catch (Exception e){
                                    RiskLogger.warn("signature-okhttp3", "signature exception = " + e.getMessage());
                                    signatureHead = null;
                                }
                            }

                            // Three cases report risk_sig_fail: a null map, an empty map, or a map
                            // without mtgsig; in the last case the returned headers are still
                            // applied.
                            if(null != signatureHead){

                                if(signatureHead.size() > 0){
                                    if(TextUtils.isEmpty(signatureHead.get("mtgsig"))){
                                        /** 项目签名成功率 Sampling */
                                        ReportHelper.reportError("risk_sig_fail", 902, 0, 100);
                                    }
                                    for(Map.Entry<String,String> item : signatureHead.entrySet()) {
                                        String key = item.getKey();
                                        String vallue = item.getValue();
                                        builder.removeHeader(key);
                                        builder.addHeader(key, vallue);
                                    }
                                } else {
                                    /** 项目签名成功率 Sampling */
                                    ReportHelper.reportError("risk_sig_fail", 902, 0, 100);
                                }
                            } else {
                                /** 项目签名成功率 Sampling */
                                ReportHelper.reportError("risk_sig_fail", 902, 0, 100);
                            }
                            //签名处理-end

                            RiskLogger.warn("common param", "url = " + processedUrl);
                            RiskLogger.warn("common param", "header = " + RiskUrlUtils.mapToString(mutiParaHead, signatureHead));
                        }
                        // Set even when builder is null, but the timing report below runs only
                        // inside the non-null builder branch.
                        sigFlag = true;
                    }

                    if(null != builder) {

                        /** 增加yoda的header */
                        if ((null == querySet || !querySet.contains("yodaReady")) && YodaConfirm.isInterceptReady()) {
                            builder.removeHeader("yodaReady");
                            builder.addHeader("yodaReady", "native");
                            builder.removeHeader("yodaVersion");
                            builder.addHeader("yodaVersion", YodaConfirm.getVersion());
                        }

                        /** MTGuard拦截耗时 Sampling 时间差 上报*/
                        if (sigFlag && ReportHelper.shouldSample()) {
                            // The elapsed time runs from beginTime through the URL, header and
                            // signing work.
                            ReportHelper.reportError("risk_sig_consume", 902, System.currentTimeMillis() - beginTime, 1);
                        }

                        newRequest = builder.build();
                    }
                }
            }
        }

        /** END:统计风控拦截器被调用 */
        RiskLogger.warn("Ok3CandyInterceptor", "end");
        // 最终该请求真正地去请求了
        if(null == newRequest){
            // Reached only when chain.request() returned null, since newRequest otherwise starts
            // as the original request.
            return chain.proceed(originRequest);
        }


        Response response = chain.proceed(newRequest);
        String retUrl = null;
        if(null != newRequest.url()){
            retUrl = newRequest.url().toString();
        } else {
            retUrl = "";
        }
        if(null == response){
            /** 业务返回网络错误 Sampling */
            ReportHelper.reportUrlError("risk_response_bad", 902, retUrl);
            return response;
        }

        /* HTTP错误码-start*/
        int errCode = 0;
        // Example: a 403 whose headers include X-Forbid-Reason but no UFE forbidden header reports
        // 14030; a plain 403 reports 14031; status codes not listed report nothing.
        switch (response.code()){
            case 403:
                errCode = 14031;
                if(null != response.headers()){
                    if( 0 < response.headers().values("x-ufe-forbidden").size() // UFE的黑名单限制
                            || 0 < response.headers().values("X-UFE-Forbidden").size()){
                        errCode = 1403;
                    } else if( 0 < response.headers().values("x-forbid-reason").size() // BMP的黑名单限制
                            || 0 < response.headers().values("X-Forbid-Reason").size()){
                        errCode = 14030;
                    }
                }
                break;
            case 418:
                errCode = 1418;
                break;
            case 302:
                errCode = 1302;
                break;
            case 414:
                errCode = 1414;
                break;
            case 431:
                errCode = 1431;
                break;
            default:
                break;
        }

        if(0 != errCode) {
            /** 业务返回网络错误 Sampling */
            ReportHelper.reportUrlError("risk_http_error_code", errCode, retUrl);
        }
        /* HTTP错误码-end*/

        if(null == response.headers() || 0 >= response.headers().size()){
            /** 业务返回网络错误 Sampling */
            ReportHelper.reportUrlError("risk_response_bad", 902, retUrl);
            // A response with no headers cannot carry sec-yoda-check, so it is returned after the
            // report.
            return response;
        }

        /** 判断业务接口是否命中策略 */
        boolean bSigParse = false;
        // 418响应的特殊处理逻辑
        if (response.code() == 418) {
            // Header order matters in this scan. A sec-yoda-check header whose value is not "true"
            // stops it with false, and so does a header named exactly Content-Type whose value
            // lacks the JSON type. A missing Content-Type header does not block the check.
            boolean hasSecYodaCheck = false;
            for (int i = 0; i < response.headers().size(); i++) {
                if (!TextUtils.isEmpty(response.headers().name(i))) {
                    if (response.headers().name(i).equalsIgnoreCase("sec-yoda-check")) {
                        if("true".equalsIgnoreCase(response.headers().value(i))) {
                            hasSecYodaCheck = true;
                        } else {
                            hasSecYodaCheck = false;
                            break;
                        }
                    }

                    if(response.headers().value(i) != null &&
                            "Content-Type".equals(response.headers().name(i)) &&
                            !response.headers().value(i).contains(DFPConfigs.getContentType(ContentType.application_json))){
                        hasSecYodaCheck = false;
                        break;
                    }
                }
            }
            if (hasSecYodaCheck) {
                bSigParse = true;
            }
        }

        if (bSigParse) {
            ResponseBody body = response.body();
            if (null == body) {
                /** 业务返回body为空 Sampling */
                ReportHelper.reportError("risk_parse_mtsi_fail", 902, 0, 100);

                return response;
            }

            // Reading this stream consumes the body, which is why every path that reads it fully
            // returns a response rebuilt by replaceBody.
            InputStream inputStream = body.byteStream();

            // 读取流到ByteArrayOutputStream
            if (null == inputStream) {
                /** 业务返回inputStream为空 Sampling */
                ReportHelper.reportError("risk_parse_mtsi_fail", 902, 0, 100);
                return response;
            }

            // Copies the stream in 1024-byte chunks; any Throwable is logged and the response is
            // returned as it stands.
            ByteArrayOutputStream byteArrayOutputStream = null;
            try {
                byteArrayOutputStream = new ByteArrayOutputStream();
                int ch;
                byte buff[] = new byte[1024];
                while ((ch = inputStream.read(buff)) > -1) {
                    byteArrayOutputStream.write(buff, 0, ch);
                }
                byteArrayOutputStream.flush();
            } catch (Throwable e) {// catch到异常返回为空
                MTGuardLog.setErrorLogan(e);
                byteArrayOutputStream = null;
            }

            // 流读取异常
            if (null == byteArrayOutputStream) {
                return response;
            }

            // 解析结果
            String bodyString = "";
            try {
                // Decodes the body as UTF-8 for MtsiInfo.parse; a decoding failure leaves an empty
                // string for the parser.
                bodyString = new String(byteArrayOutputStream.toByteArray(), Charset.forName("UTF-8"));
            } catch (Exception e) {
                RiskLogger.warn("MtRetrofitInterceptor", "intercept exception = " + e.getMessage());
            }

            MtsiInfo mtsiInfo = MtsiInfo.parse(bodyString);
            if (null != mtsiInfo) {
                // Keeps the HTTP status with the parsed info.
                mtsiInfo.httpCode = response.code();
            }
            // A valid info starts verification with its requestCode when a context exists. Valid
            // or not, the caller gets the same buffered bytes.
            if (null != mtsiInfo && mtsiInfo.isValid()) {
                // 触发验证
                if (null != context) {
                    YodaConfirm.interceptConfirm(context, mtsiInfo.requestCode, null);
                }

                // 替换返回outStream
                return replaceBody(response, byteArrayOutputStream.toByteArray());
            }

            /** 业务返回结果解析失败 Sampling */
            ReportHelper.reportError("risk_parse_mtsi_fail", 902, 0, 100);
            return replaceBody(response, byteArrayOutputStream.toByteArray());
        }

        // Responses that are not parsed are returned untouched; a missing body is reported only
        // when the status is 400 or higher.
        ResponseBody body = response.body();
        if(null == body || null == body.byteStream()){
            if(response.code() >= 400) {
                /** 业务返回网络错误 Sampling */
                ReportHelper.reportUrlError("risk_response_bad", 902, retUrl);
            }
        }
        return response;
    }

}
