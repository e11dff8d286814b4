/*
 * Request executor that sends each request synchronously through the wrapped
 * NVDefaultNetworkService, using a copy built from the request with a sampling rate of 33. When
 * nvlbParamsEnabled is on, the copy also carries a fixed set of extra parameters built fresh for
 * every call.
 */
package com.dianping.nvnetwork.shark;

import com.dianping.nvlbservice.RequestExecutor;
import com.dianping.nvnetwork.NVConfig;
import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;

import dianping.com.nvlinker.NVLinker;

import java.util.HashMap;

public final class SharkSampledSyncExecutor implements RequestExecutor {
    public final NVDefaultNetworkService service;

    public SharkSampledSyncExecutor(NVDefaultNetworkService service) {
        this.service = service;
    }

    @Override
    public Response execSync(Request request) {
        if (NVConfig.getInstance().nvlbParamsEnabled) {
            HashMap<String, String> extras = new HashMap<>();
            extras.put("t", "31");
            extras.put("v", "6");
            // Takes getFetchIPAppId() when it is positive and otherwise getAppID(); for example, a
            // fetch value of 0 falls back to getAppID().
            extras.put("a", String.valueOf(
                    NVLinker.getFetchIPAppId() > 0 ?
                            NVLinker.getFetchIPAppId() :
                            NVLinker.getAppID()));
            extras.put("p", "2");
            extras.put("u", NVLinker.getUnionID());
            extras.put("b", NVConfig.getInstance().nvlbSampleExtra);
            extras.put("c", "1");

            return service.execSync(
                    request.newBuilder()
                            .samplingRate(33)
                            .params(extras)
                            .build());
        } else {
            return service.execSync(request.newBuilder()
                    .samplingRate(33)
                    .build());
        }
    }
}
