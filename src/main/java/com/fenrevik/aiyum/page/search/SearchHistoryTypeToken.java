package com.fenrevik.aiyum.page.search;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 搜索历史反序列化所用的类型
 */
public final class SearchHistoryTypeToken extends TypeToken<List<? extends String>> {
}
