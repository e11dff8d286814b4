// a stand-in for the map engine's info window touch listener: keeps where the window was touched for the click report
package com.sankuai.meituan.mapsdk.core.annotations;

import android.view.MotionEvent;
import android.view.View;

public final class InfoWindowTouchListener implements View.OnTouchListener {
    public final InfoWindowBase owner;

    public InfoWindowTouchListener(InfoWindowBase owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            owner.offsetX = (int) event.getX();
            owner.offsetY = (int) event.getY();
        }
        return false;
    }
}
