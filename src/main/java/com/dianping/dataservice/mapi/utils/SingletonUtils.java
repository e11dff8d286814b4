package com.dianping.dataservice.mapi.utils;

/**
 * 单例辅助工具类<br><br>
 *
 * 已弃用, 请使用枚举实现单例: <code>
 *
 * public enum Singleton {
 *     INSTANCE;
 *
 *     Singleton() {
 *       // ...
 *     }
 * }
 * </code>
 */
@Deprecated
public final class SingletonUtils {

    /**
     * Private, so InstanceHolder.instance is the only instance.
     */
    private SingletonUtils() {
    }

    @SuppressWarnings({"unused", "deprecation"})
    public static final class InstanceHolder {
        // Built when InstanceHolder is first used, by JVM class initialisation.
        public static final SingletonUtils instance = new SingletonUtils();

        private InstanceHolder() {
        }
    }
}
