// Mercury loader's manager (readable name of the entry m): holds the resource push handler.
package com.meituan.met.mercury.load.core;

public final class LoaderManager {
    private final PushHandler pushHandler = new PushHandler();

    public PushHandler getPushImpl() {
        return pushHandler;
    }
}
