package com.fenrevik.aiyum.app;

/**
 * A marker for the filter tab's callback: it declares nothing; FilterPopup holds the one it is
 * given and the click handler casts it back to the adapter callback it was made as.
 */
public interface EmptyCallback {
}
