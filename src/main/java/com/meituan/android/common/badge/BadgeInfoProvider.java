package com.meituan.android.common.badge;

import java.util.Map;

/**
 * 定义第三方数据获取的接口协议
 */
public interface BadgeInfoProvider {

    /**
     * 为了保证方便分辨第三方数据，第三方数据拉取需要加前缀，这里传递的就是这个前缀
     *
     * @return 返回第三方 tag，最终字段格式为 tag_xx，其中 _ 为连接符
     */
    String getTag();

    /**
     * 获取可选参数
     *
     * @return 键值对
     */
    Map<String,String> getOptionalParams();

    /**
     * 获取自定义的键值对信息
     *
     * @return 键值对
     */
    Map<String,String> getCustomParams();

}
