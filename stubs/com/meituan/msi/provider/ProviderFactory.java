/** Stand-in for the maker's JS bridge provider type: the host app hands in its app info (app id, uuid) under it. */
package com.meituan.msi.provider;

public interface ProviderFactory {
    String getAppId();

    String getUuid();
}
