/** Stand-in for the maker's map foundation: an NV network interceptor that a starship channel hands to its client. */
package com.sankuai.meituan.mapfoundation.starship.interceptor;

import com.dianping.nvnetwork.RxInterceptor;

public interface NetworkInterceptor extends RxInterceptor {
}
