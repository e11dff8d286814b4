/*
 * Base callback that is handed a view to bind; the retry and message listeners extend it.
 */
package com.meituan.passport;

import android.view.View;

public interface ViewListener {
    void bindView(View v);
}
