/*
 * Chain state that serializes itself to JSON; the holder creates a fresh state and initializes
 * ServiceHelper on construction.
 */
package com.sankuai.eh.component.web.chain;

import com.google.gson.GsonBuilder;
import com.sankuai.eh.component.service.utils.ServiceHelper;

public final class ChainState{

    public static final class ChainStateHolder {

        public ChainState state;

        public ChainStateHolder(){
            super();
            state = new ChainState();
            ServiceHelper.init();
        }
    }

    @Override
    public final String toString() {
        String ret = "";
        // Any serialization failure is swallowed, and the initial ret value is returned.
        try {
            ret = new GsonBuilder().disableHtmlEscaping().create().toJson(this);
        } catch (Exception e) {
        }
        return ret;
    }
}
