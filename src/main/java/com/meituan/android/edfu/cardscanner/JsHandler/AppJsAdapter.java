/*
 * Converts between the JS bridge and the scanner for calls whose arguments contain appID.
 * parseConfig reads the JSON arguments into a RecognizeConfig, and buildResultJson turns a
 * RecognizeResult plus a status code into the JSON sent back to JS. buildResultJson takes its JPEG
 * quality from CardScanner's active config, which CardScanJsHandler stores from the config
 * parseConfig built, so the jpegQuality argument controls the later compression.
 */
package com.meituan.android.edfu.cardscanner.JsHandler;

import android.graphics.Bitmap;
import android.util.Base64;

import com.dianping.titans.js.JsBean;
import com.google.gson.Gson;
import com.meituan.android.edfu.cardscanner.CardScanner;
import com.meituan.android.edfu.cardscanner.config.RecognizeConfig;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 参数带appID时用的JsAdapter
 */
public final class AppJsAdapter implements JsAdapter {
    /**
     * 用分析后返回结果组装为JSONObject对象返回给JS的得到回调的消息内容
     */
    @Override
    public JSONObject buildResultJson(int code, RecognizeResult result) {
        JSONObject jsonObject = null;
        try {
            // Gson serializes every field of the result first; the raw fields removed next are
            // rewritten below in the shape JS expects, and the other Gson fields pass through
            // unchanged.
            jsonObject = new JSONObject(new Gson().toJson(result));
            jsonObject.remove("image");
            jsonObject.remove("recResult");
            jsonObject.remove("type");
            jsonObject.remove("code");
            jsonObject.remove("message");
            jsonObject.put("type", result.type);
            // recResult must be a Map; otherwise the cast throws, the catch swallows it, and
            // resultImage is never added.
            jsonObject.put("resultInfo", new JSONObject((Map) result.recResult));

            Bitmap bitmap = result.image;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality is 80 when jpegQuality was absent; a null image throws here and leaves
            // resultImage out.
            bitmap.compress(Bitmap.CompressFormat.JPEG, CardScanner.getInstance().config.quality, baos);
            byte[] data = baos.toByteArray();
            String base64 = Base64.encodeToString(data, Base64.NO_WRAP);
            jsonObject.put("resultImage", "data:image/jpeg;base64," + base64);
        } catch (Throwable throwable) {
            // no-op
        }

        // Kept in its own try so code and message are still written when the image step failed; if
        // the Gson step failed, jsonObject is still null, put throws, and null is returned.
        try {
            jsonObject.put("code", code);
            jsonObject.put("message", "");
        } catch (Throwable throwable) {
            //no-op
        }
        return jsonObject;
    }

    @Override
    public RecognizeConfig parseConfig(JsBean jsBean) {
        // Each JS key feeds a differently named builder field, e.g. appID becomes pageType and
        // flashMode becomes cropWidth; optInt gives 0 for a missing key, and a missing maxScanTime
        // gives 120000 ms.
        int pageType = jsBean.argsJson.optInt("appID");
        String factoryName = jsBean.argsJson.optString("businessID");
        int type = jsBean.argsJson.optInt("type");
        int detectMode = jsBean.argsJson.optInt("detectMode");
        int maxSize = jsBean.argsJson.optInt("capability");
        int needsCropQuadrangle = jsBean.argsJson.optInt("isDebug");
        int cropTargetSize = jsBean.argsJson.optInt("flashMode");
        int quality = jsBean.argsJson.optInt("jpegQuality", 80); //压缩参数

        // 超时时间
        int timeoutMillis = jsBean.argsJson.optInt("maxScanTime",
                (int) TimeUnit.MINUTES.toMillis(2));
        boolean enableAutoCapture = jsBean.argsJson.optBoolean("enableScanDowngrade", true);
        // 保持在合适位置多久才认为稳定的耗时（读取后未使用）
        jsBean.argsJson.optLong("stableCheckDuration", 2000);
        // 是否使用裁切后的图片（读取后未使用）
        jsBean.argsJson.optBoolean("useClippedImg", true);
        String cacheDir = jsBean.argsJson.optString("target", "");
        String reportKey = jsBean.argsJson.optString("tag", "");


        // 开始组装业务配置
        RecognizeConfig.RecognizeConfigBuilder configBuilder = new RecognizeConfig.RecognizeConfigBuilder();
        configBuilder.pageType = pageType;
        configBuilder.factoryName = factoryName;
        configBuilder.cardType = type;
        configBuilder.detectMode = detectMode;
        configBuilder.capability = maxSize;
        configBuilder.quality = quality;
        configBuilder.timeoutMillis = timeoutMillis;
        // Only an isDebug value of exactly 1 turns cropping on; 0, 2 or a missing key leave it
        // off.
        configBuilder.needsCrop = needsCropQuadrangle == 1;
        configBuilder.cropWidth = cropTargetSize;
        configBuilder.enableAutoCapture = enableAutoCapture;
        configBuilder.cacheDir = cacheDir;
        configBuilder.reportKey = reportKey;

        return new RecognizeConfig(configBuilder);
    }

}
