package com.sankuai.meituan.router.event;

import java.util.Map;

/**
 * RouteTrace Routing processing result object
 */
public final class RouteTrace {
    //Event source, 0 local config; 1 online config
    public int dataFrom = 0;
    //Transfer flag, 1 by default
    public int needTransfer = 1;
    //source Uri
    public String originUri;
    //source Activity
    public String originActivity;
    //target service uri
    public String targetFinalUri;
    //target service Activity
    public String targetFinalActivity;
    //Source Uri
    public String srcUri;
    //Source Activity
    public String srcActivity;
    //Target Uri
    public String targetUri;
    //Target Activity
    public String targetActivity;
    //Input parameters
    public Map<String, String> params;

    @Override
    public final String toString() {
        // Every field is printed, and unset ones appear as "null".
        return "\ndataFrom:" + dataFrom +
                ";\nneedTransfer:" + needTransfer +
                ";\noriginUri:" + originUri +
                ";\noriginActivity:" + originActivity +
                ";\ntargetFinalUri:" + targetFinalUri +
                ";\ntargetFinalActivity:" + targetFinalActivity +
                ";\nsrcUri:" + srcUri +
                ";\nsrcActivity:" + srcActivity +
                ";\ntargetUri:" + targetUri +
                ";\ntargetActivity:" + targetActivity +
                ";\nparams:" + params;
    }
}
