package com.meituan.android.common.locate.loader;

import com.meituan.android.common.locate.ExceptionReportUtils;
import com.fenrevik.aiyum.foundation.log.LogHelper;

/**
 * 运行时辅助类：集中提供日志输出、异常上报以及外部类型映射。
 */
public final class LoaderHelper {

    /**
     * 上报异常。
     *
     * @param conf     触发异常的配置对象
     * @param throwable 异常信息
     */
    public static void logException(LocationConfig conf, Throwable throwable) {
        // 异常内容上报
        ExceptionReportUtils.reportException(conf.getClass().getName(), throwable);
    }

    /**
     * 输出日志。
     *
     * @param prefix  日志前缀
     * @param message 日志正文
     * @param tag     日志标签
     */
    public static void logMessage(String prefix, String message, String tag) {
        // The prefix and message are joined with no separator, e.g. "Loc:" and "ok" give "Loc:ok".
        LogHelper.log(tag, prefix + message);
    }

    /**
     * 获得外部类型描述。
     *
     * @param loaderType 类型值，仅支持 1 与 2
     * @return 外部约定的类型描述
     */
    public static String getOuterType(int loaderType) {
        // Only 1 and 2 are mapped. Any other value throws NullPointerException.
        switch (loaderType) {
            case 1:
                return "outer_china_mobile";
            case 2:
                return "outer_dynamic";
        }
        throw new NullPointerException();
    }

    /**
     * 获得外部标志位。
     *
     * @param loaderType 类型值，仅支持 1 与 2
     * @return 标志位字符串
     */
    public static String getFlagValue(int loaderType) {
        // Accepts the same values as getOuterType: 1 gives "1", 2 gives "0", and anything else
        // throws NullPointerException.
        switch (loaderType) {
            case 1:
                return "1";
            case 2:
                return "0";
        }
        throw new NullPointerException();
    }

}
