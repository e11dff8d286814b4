/*
 * Decides whether a host may be resolved: a null or empty allowedDomains list admits every host,
 * otherwise only exact matches in the list.
 */
package com.meituan.android.httpdns;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * This class filter the resolve domain
 */

public class DomainFilter {
    public List<String> allowedDomains = null;

    public DomainFilter() {
        new CopyOnWriteArrayList<String>();
    }

    public synchronized boolean isAllowed(String host) {
        return allowedDomains == null || allowedDomains.isEmpty() || allowedDomains.contains(host);
    }
}
