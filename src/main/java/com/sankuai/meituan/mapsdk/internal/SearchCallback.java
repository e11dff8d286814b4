/*
 * Turns the outcomes of the network channel into a single onSuccess(data, code) call that
 * subclasses implement. Every failure is logged with the URL and request the callback was built
 * with. Failures and non-200 responses arrive with null data and an error code, instead of through
 * a separate failure method.
 */
package com.sankuai.meituan.mapsdk.internal;

import com.sankuai.meituan.mapfoundation.starship.NetworkChannel;
import com.sankuai.meituan.mapsdk.search.core.MTMapException;

import java.io.IOException;
import java.util.Map;

public abstract class SearchCallback<R> implements NetworkChannel.ChannelCallback<R> {

    public final String url;
    public final Object request;

    public SearchCallback(String url, Object request) {
        this.url = url;
        this.request = request;
    }

    /**
     * Only the cause is inspected. An OpenApiException cause gives its mapped code, an IOException
     * cause gives 1810, and anything else gives 1890.
     */
    @Override
    public final void onFailure(Exception err) {
        MTMapException exception;
        Throwable cause = err.getCause();
        if (cause instanceof OpenApiException) {
            OpenApiException e = (OpenApiException) cause;
            int code = ErrorCodes.mapErrorCode(e.code);
            exception = new MTMapException(code, "", e.message);
        } else if (cause instanceof IOException) {
            // The message here comes from the outer exception, not from the cause.
            exception = new MTMapException(1810, "", err.toString());
        } else {
            exception = new MTMapException(1890, "", err.toString());
        }
        SearchUtils.logError(url, request, exception);
        onSuccess(null, exception.getCode());
    }

    @Override
    public final void onResponse(int statusCode, Map<String, Object> headers, R data) {
        // A non-200 HTTP status, such as 500, becomes an MTMapException built from that status,
        // and its code is passed on with null data.
        if (statusCode != 200) {
            MTMapException exception = new MTMapException(statusCode);
            SearchUtils.logError(url, request, exception);
            onSuccess(null, exception.getCode());
            return;
        }
        // On 200 the code passed on is 200 mapped through ErrorCodes.
        onSuccess(data, ErrorCodes.mapErrorCode(statusCode));
    }

    public abstract void onSuccess(R data, int code);
}
