/*
 * Serves the private registerMsiFeConfigChange bridge call and declares FeEventData and
 * BizFEConfig, plain holders for FE config values such as switch configs, a sample rate, a flag
 * for using that rate and a list of API names.
 */
package com.meituan.msi.api.msiprivate;

import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.google.gson.JsonElement;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.bean.MsiContext;

import java.util.List;

/**
 * FE统一Api，用于接受FE配置更新信息
 */
public class MsiFeConfigApi implements IMsiApi {

    @VisibleForTesting
    public String feVersion = "";

    @VisibleForTesting
    public String feConfigName = "";

    @MsiApiMethod(name = "registerMsiFeConfigChange", request = FeConfigChangeParam.class, scope = "private")
    public void registerMsiFeConfigChange(FeConfigChangeParam param, MsiContext context) {
        if(!TextUtils.isEmpty(param.msiFeVersion)) {
            context.getFEConfig();
            // 此分支总是抛出空指针异常
            throw null;
        }
        // A null or empty msiFeVersion ends here and is reported through onFail with
        // generalError(1).
        context.onFail("unsupport FeVersion", MsiErrors.generalError(1));
    }

    @MsiSupport
    public static class FeEventData {
        /**
         * Kept as a raw JsonElement, so its shape is not fixed by this class.
         */
        public JsonElement switchConfigs;
        public float sampleRate;
        public BizFEConfig bizFEConfig;
        public List<String> filterApis;
        public boolean fieldsReportSwitch;
    }

    @MsiSupport
    public static class BizFEConfig {
        //是否使用前端下发的采样率
        public boolean useFeSampleRate;
    }
}
