/*
 * Adapts a platform WebResourceError to the MTWebResourceError type. Each query is answered by
 * delegating to the wrapped platform error, so callers see the system WebView's own description
 * and error code.
 */
package com.meituan.mtwebkit.internal.system;

import android.webkit.WebResourceError;

import com.meituan.mtwebkit.MTWebResourceError;

public final class SystemWebResourceError extends MTWebResourceError {

    public WebResourceError webResourceError;

    public SystemWebResourceError(WebResourceError webResourceError){
        this.webResourceError = webResourceError;
    }

    @Override
    public final CharSequence getDescription() {
        return webResourceError.getDescription();
    }

    @Override
    public final int getErrorCode() {
        return webResourceError.getErrorCode();
    }
}
