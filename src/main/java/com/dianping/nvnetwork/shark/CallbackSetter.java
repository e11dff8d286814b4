/*
 * Contract for handing an object the ResultCallback that receives request outcomes.
 */
package com.dianping.nvnetwork.shark;

import com.dianping.nvnetwork.ResultCallback;

public interface CallbackSetter {

    void setCallback(ResultCallback callback);
}
