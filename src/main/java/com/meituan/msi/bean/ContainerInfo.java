/*
 * Describes the container hosting a call. The constants name each known host environment, and the
 * public fields hold that host's name, version, instance id and free-form extras.
 */
package com.meituan.msi.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

public class ContainerInfo {
    public static final String PGW = "GrowthWeb";

    /**
     * MMP小程序
     */
    public static final String ENV_MMP = "mmp";

    /**
     * KNB\Titans容器通用
     */
    public static final String ENV_KNB = "titans";

    /**
     * MRN容器
     */
    public static final String ENV_MRN = "mrn";

    /**
     * Mach容器
     */
    public static final String ENV_MACH = "Mach";

    /**
     * Picasso容器
     */
    public static final String PICASSO = "Picasso";

    /**
     * MSC小程序
     */
    public static final String ENV_MSC = "msc";

    /**
     * 容器或小程序（宿主框架）名字
     */
    public String name;

    /**
     * 容器宿主框架版本
     */
    public String version;

    /**
     * 容器的实例的唯一id
     */
    public String containerId;

    public Map<String, Object> extra;

    /**
     * Source retention means this annotation is dropped at compile time and has no effect on
     * behaviour at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ContainerName {

    }
}
