/** Stand-in for the maker's JS bridge call context as seen by API interfaces (a MsiContext). */
package com.meituan.msi.context;

public interface ApiContext {
}
