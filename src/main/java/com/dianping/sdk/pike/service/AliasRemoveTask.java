/*
 * Runnable that removes a single alias from the session's info.aliasSet, doing so on whichever
 * thread runs it.
 */
package com.dianping.sdk.pike.service;

public final class AliasRemoveTask implements Runnable {
    public final PikeSession service;
    public final String alias;

    public AliasRemoveTask(PikeSession service, String alias) {
        this.service = service;
        this.alias = alias;
    }

    @Override
    public final void run() {
        service.info.aliasSet.remove(alias);
    }
}
