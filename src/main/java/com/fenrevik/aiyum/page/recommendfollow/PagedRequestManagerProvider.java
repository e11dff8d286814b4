/*
 * Shared singleton factory that returns a new PagedRequestManager, built with 20, on each invoke.
 * Calls do not share one instance.
 */
package com.fenrevik.aiyum.page.recommendfollow;

import com.fenrevik.aiyum.foundation.network.PagedRequestManager;

import kotlin.jvm.functions.Function0;

/**
 * PagedRequestManagerProvider 提供分页请求管理器
 *
 */
public final class PagedRequestManagerProvider implements Function0 {
    public static final PagedRequestManagerProvider INSTANCE = new PagedRequestManagerProvider();

    @Override
    public final Object invoke() {
        return new PagedRequestManager(20);
    }

}
