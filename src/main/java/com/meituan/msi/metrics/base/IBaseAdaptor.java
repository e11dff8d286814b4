/*
 * Registers metrics APIs whose handlers ignore their parameters and context and only call an
 * abstract hook. fspRecord is registered under both the default and metrics scopes and calls
 * onFspRecord in each, while ffpAddCustomTags calls onFfpAddCustomTags. Subclasses supply the
 * actual recording behind both hooks.
 */
package com.meituan.msi.metrics.base;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiCustomApi;
import com.meituan.msi.bean.MsiCustomContext;

public abstract class IBaseAdaptor implements IMsiCustomApi {
    public IBaseAdaptor() {
    }

    /**
     * fsp打点
     */
    @MsiApiMethod(name = "fspRecord", request = FspRecordParam.class, scope = "default")
    public void fspRecord(FspRecordParam param, MsiCustomContext context) {
        onFspRecord();
    }

    @MsiApiMethod(name = "ffpAddCustomTags", request = FfpAddCustomTagsParam.class, scope = "metrics")
    public void msiFfpAddCustomTags(FfpAddCustomTagsParam param, MsiCustomContext context) {
        onFfpAddCustomTags();
    }

    /**
     * fsp打点
     */
    @MsiApiMethod(name = "fspRecord", request = FspRecordParam.class, scope = "metrics")
    public void msiFspRecord(FspRecordParam param, MsiCustomContext context) {
        onFspRecord();
    }

    public abstract void onFfpAddCustomTags();

    public abstract void onFspRecord();
}
