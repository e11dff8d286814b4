/*
 * Wraps a RawCall and retries it once through the call factory when it fails with an ordinary
 * IOException on an https URL; SSL failures, PassportIOException and non-https requests rethrow
 * the original exception.
 */
package com.meituan.passport.utils;

import android.text.TextUtils;

import com.meituan.passport.exception.PassportIOException;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

import javax.net.ssl.SSLException;

public final class HttpsFallbackCall implements RawCall {
    public final Request request;
    public final RawCall.CallFactory callFactory;
    public final RawCall delegate;

    public HttpsFallbackCall(RawCall delegate, Request request, RawCall.CallFactory callFactory) {
        this.delegate = delegate;
        this.request = request;
        this.callFactory = callFactory;
    }

    @Override
    public RawResponse execute() throws IOException {
        try {
            return delegate.execute();
        } catch (SSLException e) {
            throw e;
        } catch (IOException e) {
            if (e instanceof PassportIOException) {
                throw e;
            }
            if (TextUtils.isEmpty(request.url()) || !request.url().contains("https://")) {
                throw e;
            }
            // 非SSL的IO异常时重试一次
            String fallbackUrl = request.url();
            // The retry request copies url, method, headers and body from the original; an
            // exception from the retry propagates to the caller.
            Request.Builder builder = new Request.Builder()
                    .url(fallbackUrl)
                    .method(request.method())
                    .headers(request.headers())
                    .body(request.body());

            RawCall fallbackCall = callFactory.createCall(builder.build());
            return fallbackCall.execute();

        }
    }

    @Override
    public void cancel() {
        // Only the delegate is cancelled; a retry call exists only inside execute.
        delegate.cancel();
    }

}
