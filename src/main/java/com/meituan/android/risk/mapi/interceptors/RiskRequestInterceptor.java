/*
 * Adds risk-control query parameters, identity headers and an MTGuard signature to outgoing
 * requests whose host passes the configured white and black lists, then passes the request on
 * through the chain. The method first refreshes the shared RiskConfigManager and decides
 * eligibility while holding that manager's lock. A URL that already carries csecversion is not
 * signed again. Otherwise it reads the logged-in user through reflection from one of two passport
 * classes, plus an e-passport account. It then appends csec query parameters, adds the csec and
 * token headers the request lacks, buffers the body to sign it and adds the returned signature
 * entries as headers. Yoda headers are added last in both cases.
 */
package com.meituan.android.risk.mapi.interceptors;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.android.risk.mapi.bean.User;
import com.meituan.android.risk.mapi.monitor.log.RiskLog;
import com.meituan.android.risk.mapi.monitor.report.ReportHelper;
import com.meituan.android.risk.mapi.strategy.RiskConfigManager;
import com.meituan.android.risk.mapi.utils.DeviceIds;
import com.meituan.android.risk.mtretrofit.utils.ReflectUtils;
import com.meituan.android.yoda.YodaConfirm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;

/**
 * Keeps one Context given at construction. Config loading and account lookup fall back to
 * ReflectUtils.getSystemContext() when it is null, but the query-parameter and header steps read
 * this field directly.
 */
public final class RiskRequestInterceptor implements RxInterceptor {
    public Context context;

    public RiskRequestInterceptor(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public final Observable<Response> intercept(RxInterceptor.a chain) {
        // Every branch of the signing path assigns this before the header step reads it; it stays
        // null when no context is available or the account lookup finds no user.
        User user;
        RiskLog.warn("intercept", "start");
        // Sampled counter for entries into the interceptor; the latency value is always 0 here.
        if (ReportHelper.shouldSample()) {
            ReportHelper.reportLatency("risk_intercept", 0L, 1);
        }
        Request request = chain.request();
        // Does two jobs: while the query is rebuilt it records that the encoded query ends with
        // '&'; after signing it is set true so that only signed requests report risk_sig_consume.
        boolean flg = false;
        // Start of the timing that is reported as risk_sig_consume once the signed request is
        // built.
        long start_time = System.currentTimeMillis();
        if (request != null) {
            RiskLog.warn("intercept", "origin url = " + request.url());
            String origin_host = "";
            // The header map lookup is case-sensitive, so the two spellings are checked
            // separately. If both are present, the lowercase one wins; if neither is present, the
            // URL host is used later.
            if (request.headers() != null && request.headers().containsKey("MKOriginHost")) {
                origin_host = request.headers().get("MKOriginHost");
            }
            String origin_host_hybrid = origin_host;
            if (request.headers() != null && request.headers().containsKey("mkoriginhost")) {
                origin_host_hybrid = request.headers().get("mkoriginhost");
            }
            Context context1 = this.context;
            String requestUrl = request.url();
            // Only hosts on the white list that are not on a black list get signed
            boolean isRiskDomain = false;
            // The config is refreshed before each eligibility check. A null field context is
            // replaced by the system context only for this step, and an empty URL leaves the
            // request unsigned.
            if (!TextUtils.isEmpty(requestUrl) && (context1 != null || (context1 = ReflectUtils.getSystemContext()) != null)) {
                RiskConfigManager.getInstance().updateRiskConfig(context1);
                RiskConfigManager strategyManager = RiskConfigManager.getInstance();
                // Every read of riskConfig and its three lists happens while holding the manager's
                // monitor.
                synchronized (strategyManager) {
                    if (strategyManager.riskConfig != null && !TextUtils.isEmpty(requestUrl)) {
                        Uri parsedUri;
                        try {
                            // A URL that cannot be parsed leaves isRiskDomain false, so the
                            // request is forwarded unsigned.
                            parsedUri = Uri.parse(requestUrl);
                        } catch (Exception e) {
                            RiskLog.warn("RiskStrategyManager", "parse url error " + e.getMessage());
                            parsedUri = null;
                        }
                        if (parsedUri != null) {
                            String host = parsedUri.getHost();
                            // When neither origin-host header gave a value, the host parsed from
                            // the URL is matched instead. If that is also null, the equals call
                            // below throws, the catch logs it, and the request stays unsigned.
                            if (TextUtils.isEmpty(origin_host_hybrid)) {
                                origin_host_hybrid = host;
                            }
                            try {
                                boolean inWhiteHost = false;
                                List<String> whiteHost = strategyManager.riskConfig.white_host;
                                if (whiteHost != null && whiteHost.size() > 0) {
                                    // White hosts match by suffix on a dot boundary, so entry
                                    // "b.com" accepts "a.b.com". A null or empty white list means
                                    // nothing is signed.
                                    for (int k = 0; k < strategyManager.riskConfig.white_host.size(); k++) {
                                        String whiteEntry = strategyManager.riskConfig.white_host.get(k);
                                        // Example: entry "b.com" is tested as the suffix ".b.com",
                                        // so "a.b.com" and "b.com" match but "ab.com" does not. An
                                        // entry that already starts with '.' is used as given.
                                        if (origin_host_hybrid.equals(whiteEntry) || origin_host_hybrid.endsWith(whiteEntry.startsWith(".") ? whiteEntry : "." + whiteEntry)) {
                                            inWhiteHost = true;
                                            break;
                                        }
                                    }
                                }
                                if (inWhiteHost) {
                                    boolean inBlackHost = false;
                                    List<String> blackHost = strategyManager.riskConfig.black_host;
                                    if (blackHost != null && blackHost.size() > 0) {
                                        for (int k = 0; k < strategyManager.riskConfig.black_host.size(); k++) {
                                            // Black hosts need an exact match, so entry "b.com"
                                            // does not block "a.b.com".
                                            if (origin_host_hybrid.equals(strategyManager.riskConfig.black_host.get(k))) {
                                                inBlackHost = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (!inBlackHost) {
                                        // The black-URL check matches by prefix on host plus path.
                                        // Example: entry "api.b.com/v1" blocks
                                        // "api.b.com/v1/login" but not "api.b.com/v2".
                                        String hostPath = origin_host_hybrid + parsedUri.getPath();
                                        if (!TextUtils.isEmpty(hostPath)) {
                                            boolean inBlackUrl = false;
                                            List<String> blackUrl = strategyManager.riskConfig.black_url;
                                            if (blackUrl != null && blackUrl.size() > 0) {
                                                for (int k = 0; k < strategyManager.riskConfig.black_url.size(); k++) {
                                                    if (hostPath.startsWith(strategyManager.riskConfig.black_url.get(k))) {
                                                        inBlackUrl = true;
                                                        break;
                                                    }
                                                }
                                            }
                                            // Only a host that is white-listed, not black-listed,
                                            // and whose host-plus-path has no black-URL prefix
                                            // reaches here as true.
                                            isRiskDomain = !inBlackUrl;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                RiskLog.warn("RiskStrategyManager", "parse isRiskDomainUrl error " + e.getMessage());
                            }
                        }
                    }
                }
            }
            if (isRiskDomain) {
                Uri uri = Uri.parse(request.url());
                if (uri != null) {
                    Set<String> keys = uri.getQueryParameterNames();
                    Request.Builder builder;
                    // A csecversion query parameter marks the URL as already processed. It is
                    // reported at rate 100 and rebuilt unchanged, so only the Yoda headers below
                    // can be added.
                    if (keys != null && keys.contains("csecversion")) {
                        ReportHelper.reportLatency("risk_intercept_h5_dup", 0L, 100);
                        builder = request.newBuilder();
                    } else {
                        if (ReportHelper.shouldSample()) {
                            ReportHelper.reportLatency("risk_intercept_sig", 0L, 1);
                        }
                        Context context2 = this.context;
                        if (context2 == null) {
                            context2 = ReflectUtils.getSystemContext();
                        }
                        if (context2 != null) {
                            // The account source is chosen by ReflectUtils.isDianpingApp. A lookup
                            // failure is reported and logged; user may then stay null or hold null
                            // fields, and the emptiness checks in the header step skip such
                            // values.
                            if (ReflectUtils.isDianpingApp(context2)) {
                                user = null;
                                Object accountService = null;
                                try {
                                    // The account service comes from a static call taking the
                                    // Context, and the token and userIdentifier are read from it
                                    // by reflection. A wrong return type throws
                                    // ClassCastException, which the catch handles.
                                    accountService = ReflectUtils.invokeStaticMethodWithParam("com.dianping.accountservice.impl.DefaultAccountService", new Class[]{Context.class}, new Object[]{context2});
                                    if (accountService != null) {
                                        user = new User();
                                        Object strToken = ReflectUtils.invokeObjectMethod("token", accountService, new Class[0], new Object[0]);
                                        Object strID6 = ReflectUtils.invokeObjectMethod("userIdentifier", accountService, new Class[0], new Object[0]);
                                        user.token = (String) strToken;
                                        user.userId = (String) strID6;
                                    }
                                } catch (Exception e) {
                                    ReportHelper.reportLatency("risk_dp_account_fail", 0L, 100);
                                    RiskLog.warn("getDPPassportUser", e.getMessage());
                                }
                            } else {
                                user = null;
                                Object accountService2 = null;
                                try {
                                    accountService2 = ReflectUtils.invokeStaticMethodWithParam("com.meituan.passport.UserCenter", new Class[]{Context.class}, new Object[]{context2});
                                    if (accountService2 != null) {
                                        // getUser returning null leaves user null, so the
                                        // csecuserid and token headers are not added.
                                        Object strToken2 = ReflectUtils.invokeObjectMethod("getUser", accountService2, new Class[0], new Object[0]);
                                        if (strToken2 != null) {
                                            user = new User();
                                            Object strToken3 = ReflectUtils.getObjectField("token", strToken2);
                                            Object strID = ReflectUtils.getObjectField("id", strToken2);
                                            user.token = (String) strToken3;
                                            // The id field goes through String.valueOf, so a
                                            // numeric id becomes its decimal text.
                                            user.userId = String.valueOf(strID);
                                        }
                                    }
                                } catch (Exception e2) {
                                    ReportHelper.reportLatency("risk_mt_account_fail", 0L, 100);
                                    RiskLog.warn("getMTPassportUser", e2.getMessage());
                                }
                            }
                        } else {
                            user = null;
                        }
                        User epUser = null;
                        // The e-passport lookup runs whenever any context is found. epUser is
                        // created before the reflective calls, so a failure leaves a non-null User
                        // whose empty fields are then skipped.
                        if (this.context != null || ReflectUtils.getSystemContext() != null) {
                            try {
                                epUser = new User();
                                epUser.token = (String) ReflectUtils.invokeStaticMethod("com.meituan.epassport.base.EPassportSdkManager", "getToken");
                                Object accountObj = ReflectUtils.invokeStaticMethod("com.meituan.epassport.base.EPassportSdkManager", "getAccount");
                                if (accountObj != null) {
                                    epUser.userId = String.valueOf(ReflectUtils.invokeObjectMethod("getBizAcctId", accountObj, new Class[0], new Object[0]));
                                }
                            } catch (Exception e3) {
                                if (ReportHelper.shouldSample()) {
                                    ReportHelper.reportLatency("risk_ep_account_fail", 0L, 1);
                                }
                                RiskLog.warn("getDPPassportUser", e3.getMessage());
                            }
                        }
                        Context context3 = this.context;
                        String url = request.url();
                        // Uses the field context only, with no system fallback. With no context
                        // the URL is left as it was, but the request is still rebuilt and signed.
                        if (!(context3 == null || TextUtils.isEmpty(url))) {
                            Uri uri2 = Uri.parse(url);
                            if (uri2 != null) {
                                Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
                                // A query ending in '&' gets the next parameter appended as raw text
                                if (!TextUtils.isEmpty(uri2.getEncodedQuery()) && uri2.getEncodedQuery().endsWith("&")) {
                                    flg = true;
                                }
                                Set<String> keys2 = uri2.getQueryParameterNames();
                                // Each of the four csec parameters is added only when the original
                                // query lacks it, in a fixed order: platform, version name,
                                // package name, version.
                                if (keys2 == null || !keys2.contains("csecplatform")) {
                                    if (flg) {
                                        // The first parameter added after a trailing '&' is joined
                                        // as raw text to the encoded query, and flg is cleared so
                                        // later ones go through appendQueryParameter, which
                                        // encodes them. Example: "a=1&" becomes
                                        // "a=1&csecplatform=1".
                                        uriBuilder.encodedQuery(new StringBuilder(uri2.getEncodedQuery()).append("csecplatform").append("=").append("1").toString());
                                        flg = false;
                                    } else {
                                        uriBuilder.appendQueryParameter("csecplatform", "1");
                                    }
                                }
                                if (keys2 == null || !keys2.contains("csecversionname")) {
                                    PackageManager packageManager = context3.getPackageManager();
                                    String versionName = "";
                                    try {
                                        // A failing package lookup leaves versionName empty, and
                                        // the parameter is then skipped.
                                        versionName = packageManager.getPackageInfo(context3.getPackageName(), 0).versionName;
                                    } catch (Exception e5) {
                                    }
                                    if (!TextUtils.isEmpty(versionName)) {
                                        if (flg) {
                                            uriBuilder.encodedQuery(new StringBuilder(uri2.getEncodedQuery()).append("csecversionname").append("=").append(versionName).toString());
                                            flg = false;
                                        } else {
                                            uriBuilder.appendQueryParameter("csecversionname", versionName);
                                        }
                                    }
                                }
                                if (keys2 == null || !keys2.contains("csecpkgname")) {
                                    String pkgName = context3.getPackageName();
                                    if (!TextUtils.isEmpty(pkgName)) {
                                        if (flg) {
                                            uriBuilder.encodedQuery(new StringBuilder(uri2.getEncodedQuery()).append("csecpkgname").append("=").append(pkgName).toString());
                                            flg = false;
                                        } else {
                                            uriBuilder.appendQueryParameter("csecpkgname", pkgName);
                                        }
                                    }
                                }
                                if (keys2 == null || !keys2.contains("csecversion")) {
                                    if (flg) {
                                        // The version parameter carries this fixed literal, not
                                        // the app's own version.
                                        uriBuilder.encodedQuery(new StringBuilder(uri2.getEncodedQuery()).append("csecversion").append("=").append("1.0.0.55").toString());
                                    } else {
                                        uriBuilder.appendQueryParameter("csecversion", "1.0.0.55");
                                    }
                                }
                                // From here on, url is the rebuilt URL; it is used both for the
                                // new request and in the log line below.
                                url = uriBuilder.build().toString();
                            }
                        }
                        Request.Builder builder2 = null;
                        try {
                            // If the builder rejects the URL, builder2 stays null. The request is
                            // then forwarded without signing, and without Yoda headers either.
                            builder2 = request.newBuilder().url(url);
                        } catch (Exception e6) {
                        }
                        if (builder2 != null) {
                            Context context4 = this.context;
                            Map<String, String> headers = request.headers();
                            // Collects only the headers the request does not already carry; they
                            // are added in one pass further down.
                            HashMap<String, String> header = new HashMap<>();
                            if (!(user == null || TextUtils.isEmpty(user.userId))) {
                                // Key checks other than the token check are case-sensitive, so an
                                // existing "CsecUserId" would not stop csecuserid from being
                                // added.
                                if (headers == null || headers.size() == 0) {
                                    header.put("csecuserid", user.userId);
                                } else if (!headers.containsKey("csecuserid")) {
                                    header.put("csecuserid", user.userId);
                                }
                            }
                            if (headers == null || headers.size() == 0) {
                                String uuid = DeviceIds.getUuid(context4);
                                if (!TextUtils.isEmpty(uuid)) {
                                    header.put("csecuuid", uuid);
                                }
                            } else if (!headers.containsKey("csecuuid")) {
                                String uuid2 = DeviceIds.getUuid(context4);
                                if (!TextUtils.isEmpty(uuid2)) {
                                    header.put("csecuuid", uuid2);
                                }
                            }
                            // csecdpid is sent only when ReflectUtils.isDianpingApp is true for
                            // the field context.
                            if (ReflectUtils.isDianpingApp(context4)) {
                                if (headers == null || headers.size() == 0) {
                                    String deviceId = DeviceIds.getDeviceId(context4);
                                    if (!TextUtils.isEmpty(deviceId)) {
                                        header.put("csecdpid", deviceId);
                                    }
                                } else if (!headers.containsKey("csecdpid")) {
                                    String deviceId2 = DeviceIds.getDeviceId(context4);
                                    if (!TextUtils.isEmpty(deviceId2)) {
                                        header.put("csecdpid", deviceId2);
                                    }
                                }
                            }
                            if (!(epUser == null || TextUtils.isEmpty(epUser.userId))) {
                                if (headers == null || headers.size() == 0) {
                                    header.put("csecepuid", epUser.userId);
                                } else if (!headers.containsKey("csecepuid")) {
                                    header.put("csecepuid", epUser.userId);
                                }
                            }
                            if (!(user == null || TextUtils.isEmpty(user.token))) {
                                if (headers == null || headers.size() == 0) {
                                    header.put("token", user.token);
                                } else {
                                    // The token check ignores case, so an existing "Token" header
                                    // stops another token header from being added.
                                    boolean hasTokenKey = false;
                                    Iterator it = headers.entrySet().iterator();
                                    while (true) {
                                        if (!it.hasNext()) {
                                            break;
                                        }
                                        Map.Entry entry = (Map.Entry) it.next();
                                        if (entry != null && "token".equalsIgnoreCase((String) entry.getKey())) {
                                            hasTokenKey = true;
                                            break;
                                        }
                                    }
                                    if (!hasTokenKey) {
                                        header.put("token", user.token);
                                    }
                                }
                            }
                            if (!(epUser == null || TextUtils.isEmpty(epUser.token))) {
                                if (headers == null || headers.size() == 0) {
                                    header.put("eptoken", epUser.token);
                                } else if (!headers.containsKey("eptoken")) {
                                    header.put("eptoken", epUser.token);
                                }
                            }
                            if (header.size() > 0) {
                                for (Map.Entry<String, String> item : header.entrySet()) {
                                    builder2.addHeaders(item.getKey(), item.getValue());
                                }
                            }
                            // A request is built now so that the signer sees the added csec
                            // headers along with the original User-Agent and content headers.
                            Request request2 = builder2.build();
                            Map<String, String> stringMap = null;
                            String UA = null;
                            if (request2 != null) {
                                String methodStr = request2.method();
                                String url2 = request2.url();
                                String contentEncoding = null;
                                String contentType = null;
                                if (request2.headers() != null) {
                                    Map<String, String> header2 = request2.headers();
                                    UA = header2.get("User-Agent");
                                    contentEncoding = header2.get("Content-Encoding");
                                    contentType = header2.get("Content-Type");
                                }
                                byte[] body_bytes = null;
                                // Missing content headers are given default values before signing:
                                // "" for Content-Encoding and "text/html" for Content-Type.
                                if (TextUtils.isEmpty(contentEncoding)) {
                                    contentEncoding = "";
                                }
                                if (TextUtils.isEmpty(contentType)) {
                                    contentType = "text/html";
                                }
                                InputStream input = request2.input();
                                if (input != null) {
                                    try {
                                        // Marking with Integer.MAX_VALUE lets reset() rewind over
                                        // the whole body, however long, after it has been read
                                        // once for signing.
                                        if (input.markSupported()) {
                                            input.mark(Integer.MAX_VALUE);
                                        }
                                        int available = input.available();
                                        // available() is only a size hint; the buffer starts at
                                        // 4096 bytes when it reports zero or less.
                                        ByteArrayOutputStream baos = new ByteArrayOutputStream(available <= 0 ? 4096 : available);
                                        byte[] tmp = new byte[4096];
                                        while (true) {
                                            int len = input.read(tmp);
                                            if (len == -1) {
                                                break;
                                            }
                                            baos.write(tmp, 0, len);
                                        }
                                        // A stream that cannot be reset is replaced by a copy of its bytes
                                        if (input.markSupported()) {
                                            input.reset();
                                        } else {
                                            builder2.input(new ByteArrayInputStream(baos.toByteArray()));
                                        }
                                        // If reading throws, body_bytes stays null and the
                                        // signature is computed without a body.
                                        body_bytes = baos.toByteArray();
                                    } catch (Exception e7) {
                                    }
                                }
                                try {
                                    // The signer returns a map of header names to values. A thrown
                                    // exception leaves stringMap null, which is reported as a
                                    // signing failure below.
                                    stringMap = MTGuard.requestSignatureForBabelV4(methodStr, url2, UA, contentEncoding, contentType, body_bytes);
                                } catch (Exception e8) {
                                    RiskLog.warn("signature-nv", "exception = " + e8.getMessage());
                                }
                            }
                            // A null or empty map is reported as a failure and no signature
                            // headers are added. A map without mtgsig is also reported, but its
                            // other entries are still added.
                            if (stringMap == null || stringMap.size() <= 0) {
                                ReportHelper.reportLatency("risk_sig_fail", 0L, 100);
                            } else {
                                if (TextUtils.isEmpty(stringMap.get("mtgsig"))) {
                                    ReportHelper.reportLatency("risk_sig_fail", 0L, 100);
                                }
                                for (Map.Entry<String, String> item2 : stringMap.entrySet()) {
                                    builder2.addHeaders(item2.getKey(), item2.getValue());
                                }
                            }
                            RiskLog.warn("common param", "url = " + url);
                            StringBuilder append = new StringBuilder().append("header = ");
                            String sb = null;
                            // The signature entries are merged into the header map only for this
                            // log line, since they are already on the builder. When no csec or
                            // token header was added, the line reads "header = null".
                            if (header.size() != 0) {
                                if (stringMap != null) {
                                    header.putAll(stringMap);
                                }
                                Set<Map.Entry<String, String>> entries = header.entrySet();
                                if (entries != null) {
                                    StringBuilder logBuilder = new StringBuilder();
                                    for (Map.Entry<String, String> item3 : entries) {
                                        if (item3 != null && !TextUtils.isEmpty(item3.getKey())) {
                                            logBuilder.append(item3.getKey());
                                            logBuilder.append(":");
                                            // Token values are kept out of the log
                                            if ("token".equalsIgnoreCase(item3.getKey()) || "eptoken".equalsIgnoreCase(item3.getKey())) {
                                                logBuilder.append("***");
                                            } else {
                                                logBuilder.append(item3.getValue());
                                            }
                                            logBuilder.append(",\n");
                                        }
                                    }
                                    sb = logBuilder.toString();
                                }
                            }
                            RiskLog.warn("common param", append.append(sb).toString());
                        }
                        flg = true;
                        builder = builder2;
                    }
                    if (builder != null) {
                        // Yoda headers are added when the query has no yodaReady parameter and
                        // YodaConfirm reports it is ready to intercept. This applies to both the
                        // already-processed path and the newly signed path.
                        if ((keys == null || !keys.contains("yodaReady")) && YodaConfirm.isInterceptReady()) {
                            builder.addHeaders("yodaReady", "native");
                            builder.addHeaders("yodaVersion", YodaConfirm.getVersion());
                        }
                        // flg is true here only on the signing path, so already-processed URLs
                        // never report a signing duration.
                        if (flg && ReportHelper.shouldSample()) {
                            ReportHelper.reportLatency("risk_sig_consume", System.currentTimeMillis() - start_time, 1);
                        }
                        // When builder is null, the original request is passed on unchanged.
                        request = builder.build();
                    }
                }
            }
        }
        RiskLog.warn("intercept", "end");
        return chain.a(request);
    }
}
