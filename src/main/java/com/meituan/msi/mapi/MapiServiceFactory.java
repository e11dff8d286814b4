/*
 * Lets other modules supply the executor that `MapiMsiApi` uses in place of the default one.
 */
package com.meituan.msi.mapi;

import com.dianping.dataservice.mapi.MApiExecutor;

public interface MapiServiceFactory {
    MApiExecutor createService();
}
