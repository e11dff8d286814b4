/*
 * Holds one page's API handler and JS exception listener, kept by NativeBridge per page id.
 */
package com.meituan.android.mtc;

import com.meituan.android.mtc.api.framework.ApiManager;
import com.meituan.android.mtc.log.ErrorLogger;

public final class CanvasManager {
    //API自定义处理类,例：createCanvas
    public ApiManager canvasApi;
    //JS-Native层的监听事件
    public ErrorLogger jsExceptionListener;
}
