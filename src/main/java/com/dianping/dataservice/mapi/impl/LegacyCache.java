package com.dianping.dataservice.mapi.impl;

import com.dianping.dataservice.cache.CacheExecutor;

@Deprecated
public final class LegacyCache implements CacheExecutor {
}
