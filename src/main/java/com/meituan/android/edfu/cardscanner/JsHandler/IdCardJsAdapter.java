/*
 * Handles JS calls without appID as identity-card scans. parseConfig accepts only a side of 0 or 1
 * with positive image-size bounds, reports anything else through errorCallback with code 4, and
 * builds a fixed config with automatic capture off. The bounds live in fields that buildResultJson
 * reads later, so parseConfig must run first on the same instance, or the bounds stay 0 and no
 * image data is returned.
 */
package com.meituan.android.edfu.cardscanner.JsHandler;

import android.graphics.Bitmap;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.dianping.titans.js.JsBean;
import com.meituan.android.edfu.cardscanner.config.RecognizeConfig;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

/**
 * 参数不带appID时用的JsAdapter，按身份证正反面解析参数
 */
public final class IdCardJsAdapter implements JsAdapter {

    public final JsErrorCallback errorCallback;
    public long minImageSize;
    public long maxImageSize;

    public IdCardJsAdapter(@NonNull JsErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    /**
     * 用分析后返回结果组装为JSONObject对象返回给JS的得到回调的消息内容
     */
    @Override
    public JSONObject buildResultJson(int code, RecognizeResult result) {
        JSONObject jsonObject = new JSONObject();
        try {
            String preStr = "data:image/jpeg;base64,";

            Bitmap bitmap = result.image;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Compressed at quality 100, unlike AppJsAdapter, which uses the configured quality.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] data = baos.toByteArray();
            String base64 = "";

            // 图片大小在限定范围内才返回图片内容
            if (minImageSize > 0 && maxImageSize > 0 && data.length > minImageSize && data.length < maxImageSize) {
                base64 = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
            }

            jsonObject.put("imageResult", preStr + base64);

            // Status codes map to JS result codes: 0 to 1, 1002 to 2, 1007 to 3, and every other
            // code to 5 with an empty errorMessage.
            int resultCode = 5;
            switch (code) {
                case 0:
                    resultCode = 1;
                    break;

                case 1002:
                    resultCode = 2;
                    break;

                case 1007:
                    resultCode = 3;
                    break;

                default:
                    break;
            }

            jsonObject.put("resultCode", resultCode);

            String errorMsg = "";
            switch (code) {
                case 0:
                    errorMsg = "成功";
                    break;

                case 1002:
                    errorMsg = "调起失败";
                    break;

                case 1007:
                    errorMsg = "取消";
                    break;

                default:
                    break;
            }

            jsonObject.put("errorMessage", errorMsg);
        } catch (Throwable throwable) {
            // ignore
        }


        return jsonObject;
    }

    @Override
    public RecognizeConfig parseConfig(JsBean jsBean) {
        int idCardSide = jsBean.argsJson.optInt("idcardside", 0);
        minImageSize = jsBean.argsJson.optLong("minimagesize", 0L);
        maxImageSize = jsBean.argsJson.optLong("maximagesize", 0L);

        // && binds tighter than ||, so this rejects any non-positive bound and any side other than
        // 0 or 1.
        if (minImageSize <= 0 || maxImageSize <= 0 || idCardSide != 0 && idCardSide != 1) {
            errorCallback.onJsError(4, "参数传输错误");
            return null;
        }

        int pageType = 10;
        String factoryName = "meituan_financial";

        // Side 1 gives card type 1 and side 0 gives card type 2.
        int type = idCardSide == 1 ? 1 : 2;

        // Capability 1, detect mode 0 and the non-empty factory name all pass the checks in
        // CardScanJsHandler.exec.
        int maxSize = 1;
        int detectMode = 0;

        // 开始组装业务配置
        RecognizeConfig.RecognizeConfigBuilder configBuilder = new RecognizeConfig.RecognizeConfigBuilder();
        configBuilder.pageType = pageType;
        configBuilder.factoryName = factoryName;
        configBuilder.cardType = type;
        configBuilder.capability = maxSize;
        configBuilder.detectMode = detectMode;
        configBuilder.enableAutoCapture = false;

        return new RecognizeConfig(configBuilder);
    }

}
