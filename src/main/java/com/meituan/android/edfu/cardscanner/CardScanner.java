package com.meituan.android.edfu.cardscanner;

import com.meituan.android.edfu.cardscanner.JsHandler.CardScanJsHandler;
import com.meituan.android.edfu.cardscanner.config.RecognizeConfig;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.android.edfu.utils.Logger;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Process-wide holder of the scan config and the single pending result callback.
 */
public final class CardScanner {

    public HashMap handlerMap = new HashMap();

    public HashMap pendingMap = new HashMap();

    public static CardScanner instance;

    /**
     * Must be set before CardScannerActivity starts. When it is null, the activity reports error
     * 1001 and finishes.
     */
    public RecognizeConfig config;

    /**
     * Must be a CardScanJsHandler.ScanResultCallback, because both deliver methods cast it. It is
     * cleared after one delivery.
     */
    public ResultCallback callback;

    /** Mask view factories by config.maskViewType; a type with none gets the default mask. */
    public HashMap maskViewFactories = new HashMap();

    /** Album view factories by config.albumMode; a mode with none gets the default album view. */
    public HashMap albumViewFactories = new HashMap();

    /** The result a mask view took, kept until ResultRunnable hands it to the caller. */
    public RecognizeResult result;

    public void setResult(RecognizeResult result) {
        this.result = result;
    }

    public CardScanner() {
        Logger.log("a", "cardscanner sdk version:2.4.6");
    }

    /**
     * Double-checked lock, so every caller shares the one instance created on first use.
     */
    public static CardScanner getInstance() {
        if (instance == null) {
            synchronized (CardScanner.class) {
                if (instance == null) {
                    instance = new CardScanner();
                }
            }
        }
        return instance;
    }

    //返回识别结果
    public void deliverResult(RecognizeResult result) {
        // With no callback the result is dropped. Clearing it afterwards means each request gets
        // at most one result or error, and later deliveries are ignored.
        if (callback != null) {
            int code = result.code;
            CardScanJsHandler jsHandler = ((CardScanJsHandler.ScanResultCallback) callback).jsHandler;
            JSONObject object = jsHandler.jsAdapter.buildResultJson(code, result);
            jsHandler.jsCallback(object);
            CardScanner.getInstance().callback = null;
        }
    }

    //返回错误信息
    public void deliverError(int errorCode, String errorMsg) {
        // Same one-shot rule as deliverResult: an error after a result, or a second error, is
        // dropped.
        if (callback != null) {
            CardScanJsHandler jsHandler = ((CardScanJsHandler.ScanResultCallback) callback).jsHandler;
            jsHandler.jsCallbackError(errorCode, errorMsg);
            CardScanner.getInstance().callback = null;
        }
    }

    /**
     * Has no methods. Implementations are cast to their concrete class before use.
     */
    public interface ResultCallback {
    }
}
