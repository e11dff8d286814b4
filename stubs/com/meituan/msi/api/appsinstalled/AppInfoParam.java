/** Stand-in for the maker's JS bridge isAppsInstalled parameters. */
package com.meituan.msi.api.appsinstalled;

import java.util.List;

public class AppInfoParam {
    public List<String> appIdentifiers;
}
