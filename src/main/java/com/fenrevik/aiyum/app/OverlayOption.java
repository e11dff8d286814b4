/*
 * One selectable entry of an overlay list, holding its text and whether it is marked; the fields
 * are mutable so the selection can be flipped in place.
 */
package com.fenrevik.aiyum.app;

public final class OverlayOption {
        public String label;
        public boolean selected;
        public OverlayOption(String label, boolean selected) {
            this.label = label;
            this.selected = selected;
        }
    }
