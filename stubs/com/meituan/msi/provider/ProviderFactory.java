/** Stand-in for the maker's JS bridge provider factory type: the host app's providers (app info, uuid) are handed in under it. */
package com.meituan.msi.provider;

public interface ProviderFactory {
}
