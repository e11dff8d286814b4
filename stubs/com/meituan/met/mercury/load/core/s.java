/** Stand-in for the maker's dynamic resource loader (its host config, under its shrunk name): who asks for resources. */
package com.meituan.met.mercury.load.core;

public abstract class s {
    public abstract String getChannel();

    public abstract int getMobileAppId();

    public abstract String getUserId();

    public abstract String getUuid();
}
