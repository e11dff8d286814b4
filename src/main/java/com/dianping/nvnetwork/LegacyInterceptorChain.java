/*
 * Proceeder declares no methods; LegacyInterceptorAdapter.LegacyProceeder implements it.
 */
package com.dianping.nvnetwork;

@Deprecated
public interface LegacyInterceptorChain {

    @Deprecated
    interface Proceeder {
    }

}
