package com.fenrevik.aiyum.page.poi

import android.content.Context
import android.widget.FrameLayout

class PoiCardView(context: Context) : FrameLayout(context) {
    companion object
}
