/** Stand-in for the maker's JS bridge isAppsInstalled answer: one entry per asked package. */
package com.meituan.msi.api.appsinstalled;

import java.util.List;

public class AppInfoResponses {
    public List<AppInfoResponse> result;

    public static class AppInfoResponse {
        public String appIdentifier;
        public boolean isInstalled;
    }
}
