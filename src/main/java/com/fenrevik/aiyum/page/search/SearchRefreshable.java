/*
 * Contract for search components that can reload their content, with a single no-argument refresh
 * method.
 */
package com.fenrevik.aiyum.page.search;

public interface SearchRefreshable {
    void refresh();
}
