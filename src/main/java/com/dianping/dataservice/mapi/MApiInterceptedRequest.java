/*
 * Request carrying an interceptor that decides, for each outgoing network request, whether to sign
 * it. Signing is on when the shared config's forceSign flag is set, unless the URL path is in the
 * config's force-sign blacklist. When signing applies, a set originalInterceptor replaces the
 * built-in handling. Otherwise the body stream's type decides whether to sign directly, rebuild
 * then sign, or skip. A siua header from MTGuard.userIdentification() is then added if absent.
 * Exceptions in this step are swallowed and the request as processed so far is returned.
 */
package com.dianping.dataservice.mapi;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dianping.apache.http.NameValuePair;
import com.dianping.dataservice.mapi.utils.MApiConfig;
import com.dianping.dataservice.mapi.utils.MApiSignUtils;
import com.dianping.dataservice.mapi.utils.RequestLogger;
import com.dianping.nvnetwork.Request;
import com.meituan.android.common.mtguard.MTGuard;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Mapi 请求
 */
public final class MApiInterceptedRequest<T> extends MApiRequestImpl<T> {

    /**
     * 是否启用追踪
     */
    public boolean trace = false;

    public boolean enabled = true;

    public boolean failOver = false;

    public boolean disableSampling = false;

    public int samplingRate = 100;

    public boolean tagEnabled = false;

    /**
     * 拦截者
     */
    public RequestInterceptor originalInterceptor = null;

    public final ArrayList interceptors = new ArrayList<>();

    public MApiInterceptedRequest(String url, String method, InputStream input, int cmd, List<NameValuePair> headers, long execTimeout) {
        super(url, method, input, cmd, headers, execTimeout);
    }

    /**
     * 拦截者
     */
    public interface RequestInterceptor {

        Request intercept(Request request);

    }

    /**
     * originalInterceptor and the config are read on every call, so assigning originalInterceptor
     * after construction still takes effect.
     */
    public final RequestInterceptor interceptor = new RequestInterceptor() {
        @Override
        public final Request intercept(Request request) {
            final MApiConfig config = MApiConfig.ConfigHolder.INSTANCE;
            final RequestInterceptor forwardInterceptor = originalInterceptor;

            boolean needSign = config.forceSign;
            // The blacklist is checked only when forceSign is on and the list is non-empty.
            if (needSign) {
                Set<String> forceSignBlackList = config.forceSignBlackList;
                if (forceSignBlackList != null && forceSignBlackList.size() > 0) {
                    String path = null;
                    String url = request.url();
                    try {
                        path = Uri.parse(url).getPath();
                    } catch (Throwable e) {
                    }

                    // An unparsable or empty path keeps signing on; only an exact path match turns
                    // it off. Example: forceSign true, blacklist {/a}, path /a means no signing;
                    // path /b means signing.
                    needSign = TextUtils.isEmpty(path) || !config.forceSignBlackList.contains(path);
                }
            }

            if (needSign) {
                // The catch-all below means a failure at any step still returns the request as it
                // was last reassigned, signed or not.
                try {
                    final long startTime = SystemClock.elapsedRealtimeNanos();

                    String workflow = "-";
                    String signMode = "skip";

                    if (forwardInterceptor != null) {
                        // The forwarding interceptor replaces all built-in signing here; signMode
                        // and workflow only feed the log text.
                        request = forwardInterceptor.intercept(request);
                        signMode = "original";
                    } else {
                        final InputStream input = request.input();
                        if (input == null) {
                            workflow = "null";
                            // A request with no body is signed as is.
                            MApiSignUtils.signRequest(request);
                            signMode = "force";
                        } else if (!(input instanceof com.dianping.util.BodySource)) {
                            if (input instanceof ByteArrayInputStream) {
                                MApiSignUtils.ReusableStreamBody filled;
                                try {
                                    // If wrapping the byte-array stream throws, the request stays
                                    // unsigned and workflow records bai-invalid.
                                    filled = new MApiSignUtils.ReusableStreamBody((ByteArrayInputStream) input);
                                } catch (Exception e) {
                                    filled = null;
                                }
                                if (filled == null) {
                                    workflow = "bai-invalid";
                                } else {
                                    workflow = "bai";
                                    // The rebuilt request with the reusable body replaces the
                                    // original, and that new request is the one signed and
                                    // returned.
                                    request = request.newBuilder().input(filled).build();
                                    MApiSignUtils.signRequest(request);
                                    signMode = "force";
                                }
                            } else {
                                // Streams that are neither a BodySource nor a ByteArrayInputStream
                                // are left unsigned.
                                workflow = "invalid";
                            }
                        } else {
                            workflow = "wrapped";
                            // A BodySource body is signed without rebuilding the request.
                            MApiSignUtils.signRequest(request);
                            signMode = "force";
                        }
                    }

                    boolean headerFilled = false;
                    // The header is added only when missing, and only if the call returns
                    // non-empty bytes. A throwing call leaves it unset. The bytes are decoded with
                    // the platform default charset.
                    if (!request.headers().containsKey("siua")) {
                        byte[] siua = null;
                        try {
                            siua = MTGuard.userIdentification();
                        } catch (Throwable e) {
                        }
                        String value = siua != null ? new String(siua) : null;
                        headerFilled = !TextUtils.isEmpty(value);
                        if (headerFilled) {
                            request.addHeaders("siua", value);
                        }
                    }

                    if (config.enableRequestLog) {
                        long endTime = SystemClock.elapsedRealtimeNanos();
                        // Converts elapsed nanoseconds to milliseconds, e.g. 2,500,000 ns / 1e6 =
                        // 2.5 ms, before DECIMAL_FORMAT formats it.
                        String cost = RequestLogger.DECIMAL_FORMAT.format((endTime - startTime) / 1e6);
                        String.format(Locale.getDefault(), "[RP] [%s] [%s] [%b] Request process cost [%s]ms. URL:%s-%s"
                                , signMode, workflow, headerFilled, cost, request.method(), request.url());
                    }

                } catch (Exception e) {
                }
            } else if (forwardInterceptor != null) {
                // With signing off, the forwarding interceptor still runs if one is set.
                request = forwardInterceptor.intercept(request);
            }
            return request;
        }
    };
}
