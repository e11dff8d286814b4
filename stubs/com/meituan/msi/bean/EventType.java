/** Stand-in for the maker's JS bridge event kinds. */
package com.meituan.msi.bean;

public enum EventType {
    CONTAINER_EVENT,
    VIEW_EVENT
}
