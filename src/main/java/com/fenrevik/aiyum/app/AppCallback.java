/*
 * Empty marker interface; FilterPopup keeps its selection callback as this type.
 */
package com.fenrevik.aiyum.app;

public interface AppCallback {
}
