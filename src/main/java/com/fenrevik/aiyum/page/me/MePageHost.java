package com.fenrevik.aiyum.page.me;

/**
 * Marker interface for the host of the me page views.
 */
public interface MePageHost {
}
