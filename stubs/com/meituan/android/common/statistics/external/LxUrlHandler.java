package com.meituan.android.common.statistics.external;

import android.content.Context;

/** Stand-in for the statistics SDK's handler of calls from statistics://_lx/ urls. */
public final class LxUrlHandler extends ExternalHandlerBase {
    public LxUrlHandler(Context context) {
        super(context);
    }

    @Override
    protected String container() {
        return "lx_url";
    }
}
