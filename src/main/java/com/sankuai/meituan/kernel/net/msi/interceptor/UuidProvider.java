/*
 * Supplies the UUID to MockManager through MSI's global provider factory.
 */
package com.sankuai.meituan.kernel.net.msi.interceptor;

import com.meituan.mark.ability.msi.MsiAppInfoProvider;
import com.meituan.msi.MsiGlobals;
import com.sankuai.meituan.retrofit2.mock.MockManager;

public final class UuidProvider implements MockManager.UuidSupplier {
    /**
     * uuid
     */
    @Override
    public final String getUUID() {
        // The provider factory must be an MsiAppInfoProvider. Otherwise the cast throws
        // ClassCastException.
        return ((MsiAppInfoProvider) MsiGlobals.providerFactory).getUuid();
    }
}
