/** Stand-in for the maker's JS bridge component kinds. */
package com.meituan.msi.bean;

public enum ComponentType {
    NATIVE,
    WEB_VIEW
}
