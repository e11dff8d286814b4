/** Stand-in for the maker's JS bridge isAppsInstalled parameters: the package names asked about. */
package com.meituan.msi.api.appsinstalled;

import java.util.List;

public class AppInfoParam {
    public List<String> appIdentifiers;
}
