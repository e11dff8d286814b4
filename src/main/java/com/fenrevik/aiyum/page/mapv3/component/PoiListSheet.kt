package com.fenrevik.aiyum.page.mapv3.component

import android.content.Context
import android.widget.FrameLayout

class PoiListSheet(context: Context) : FrameLayout(context) {
}
