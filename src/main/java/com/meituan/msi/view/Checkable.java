/*
 * Declares one query that implementers answer with whether they are currently checked.
 */
package com.meituan.msi.view;

public interface Checkable {
    boolean isChecked();
}
