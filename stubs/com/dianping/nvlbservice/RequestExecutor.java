package com.dianping.nvlbservice;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;

/** Stand-in for the maker's load-balancer service: runs one request of the node service synchronously. */
public interface RequestExecutor {
    Response execSync(Request request);
}
