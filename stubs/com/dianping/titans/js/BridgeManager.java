/** Stand-in for the maker's web container: holds the host's performer of the account, share and pay bridge calls. */
package com.dianping.titans.js;

import com.dianping.titansadapter.AbstractJSBPerformer;

public final class BridgeManager {
    private static volatile AbstractJSBPerformer performer;

    private BridgeManager() {
    }

    public static void init(AbstractJSBPerformer jsbPerformer) {
        performer = jsbPerformer;
    }

    public static AbstractJSBPerformer getJSBPerformer() {
        return performer;
    }
}
