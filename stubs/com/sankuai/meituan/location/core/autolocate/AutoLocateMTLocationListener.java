/** Stand-in for the maker's location SDK: the listener of an automatic locate (whether it wants a fast fix, and the decision that started it). */
package com.sankuai.meituan.location.core.autolocate;

import com.sankuai.meituan.location.api.MTLocationListener;

public abstract class AutoLocateMTLocationListener implements MTLocationListener {
    private final boolean fastLocate;
    private final String decisionId;

    protected AutoLocateMTLocationListener(boolean fastLocate, String decisionId) {
        this.fastLocate = fastLocate;
        this.decisionId = decisionId;
    }

    public boolean needFastLocate() {
        return fastLocate;
    }

    public String getDecisionId() {
        return decisionId;
    }
}
