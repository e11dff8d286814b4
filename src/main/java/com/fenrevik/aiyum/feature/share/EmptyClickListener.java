/*
 * Click listener whose onClick does nothing; the shared INSTANCE can be reused wherever a no-op is
 * needed.
 */
package com.fenrevik.aiyum.feature.share;

import android.view.View;

/**
 * 空点击监听，点击不做任何处理
 */
public final class EmptyClickListener implements View.OnClickListener {

    public static final EmptyClickListener INSTANCE = new EmptyClickListener();

    @Override
    public void onClick(View v) {
    }
}
