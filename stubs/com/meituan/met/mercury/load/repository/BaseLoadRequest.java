// Mercury loader's base load request: what a load task works on (its kinds are the preset, remote and push requests).
package com.meituan.met.mercury.load.repository;

import com.meituan.met.mercury.load.bean.ResourceNameVersion;
import com.meituan.met.mercury.load.core.DDLoadEventListener;
import com.meituan.met.mercury.load.core.DDLoadParams;
import com.meituan.met.mercury.load.core.DDLoadStrategy;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLoadRequest {
    public String business;
    public DDLoadStrategy strategy;
    public DDLoadParams params;
    public DDLoadEventListener eventListener;
    public List<ResourceNameVersion> requestedResources = new ArrayList<>();

    public String getBusiness() {
        return business;
    }

    public DDLoadStrategy getStrategy() {
        return strategy;
    }

    public DDLoadParams getParams() {
        return params;
    }

    public DDLoadEventListener getEventListener() {
        return eventListener;
    }

    /** The urgency the caller gave in its params, or null. */
    public DDLoadParams.SrcUrgency getSrcUrgency() {
        return params == null ? null : params.srcUrgency;
    }

    public List<ResourceNameVersion> getRequestedResourceNameVersion() {
        return requestedResources;
    }
}
