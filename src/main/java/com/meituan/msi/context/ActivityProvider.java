/*
 * Supplies the current Android activity to code that needs one.
 */
package com.meituan.msi.context;

import android.app.Activity;

public interface ActivityProvider {
    Activity getActivity();
}
