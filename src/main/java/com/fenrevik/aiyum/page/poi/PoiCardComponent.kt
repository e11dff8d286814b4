package com.fenrevik.aiyum.page.poi

import android.content.Context
import android.widget.FrameLayout

class PoiCardComponent(context: Context) : FrameLayout(context) {
}
