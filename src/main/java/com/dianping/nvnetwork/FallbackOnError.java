/*
 * Maps any error to the owner's defaultConfig, ignoring the throwable, so the stream continues
 * with default settings.
 */
package com.dianping.nvnetwork;

import rx.functions.Func1;

public final class FallbackOnError implements Func1 {

    public final NVConfig owner;

    public FallbackOnError(NVConfig owner) {
        this.owner = owner;
    }

    @Override
    public Object call(Object throwable) {
        return owner.defaultConfig;
    }

}
