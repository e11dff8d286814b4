/*
 * Contract between CardScanJsHandler and its adapters: parseConfig turns JS arguments into a
 * config, returning null to stop the call, and buildResultJson shapes a result for JS.
 */
package com.meituan.android.edfu.cardscanner.JsHandler;

import com.dianping.titans.js.JsBean;
import com.meituan.android.edfu.cardscanner.config.RecognizeConfig;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;

import org.json.JSONObject;

public interface JsAdapter {
    /**
     * 用分析后返回结果组装为JSONObject对象返回给JS的得到回调的消息内容
     */
    JSONObject buildResultJson(int code, RecognizeResult result);

    RecognizeConfig parseConfig(JsBean bean);
}
