package com.dianping.dataservice.mapi.utils;

import com.meituan.android.yoda.plugins.YodaPlugin;

/**
 * Yoda 插件
 */
public final class MapiYodaPlugin extends YodaPlugin {
}
