package com.meituan.android.common.locate.loader;

/**
 * 带名称能力的加载器接口，声明了获取加载器名称的契约。
 */
public interface NamedLoader {

    /**
     * 获取当前加载器的名称。
     *
     * @return 加载器名
     */
    String getName();

}
