/*
 * Callbacks to step forward, back, or jump to a tier index.
 */
package com.fenrevik.aiyum.page.knowyou;

public interface TierSelectionListener {
    void next();

    void previous();

    void select(int index);
}
