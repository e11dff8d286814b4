/*
 * Holds remote switches as public fields, with @Keep stopping shrinkers from renaming or removing
 * them. The constructor sets the values that remain when nothing overwrites them: encryption and
 * downgrade off, upload monitoring on, and an empty rather than null ignore string.
 */
package com.meituan.android.yoda.horn;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

/**
 * Horn对应的数据结构
 */
@Keep
public class YodaHornConfig {

    public boolean yoda_guard_encrypt;

    // MTSI拦截柔性校验业务
    public String yoda_mtsi_intercept_ignore;

    // 是否开启上传监控开关
    public boolean monitorUploadEnable;
    // 是否开启降级开关
    public boolean yoda_downgrade;

    public YodaHornConfig() {
        this.yoda_guard_encrypt = false;
        this.yoda_mtsi_intercept_ignore = "";
        this.monitorUploadEnable = true;
        this.yoda_downgrade = false;
    }

    @NonNull
    @Override
    public String toString() {
        // Only the string field is wrapped in single quotes, so an empty value prints as ''.
        return "YodaHornConfig{" +
                "yoda_guard_encrypt=" + yoda_guard_encrypt +
                ", yoda_mtsi_intercept_ignore='" + yoda_mtsi_intercept_ignore + '\'' +
                ", monitorUploadEnable=" + monitorUploadEnable +
                ", yoda_downgrade=" + yoda_downgrade +
                '}';
    }
}
