package com.fenrevik.aiyum.page.mapv3.component

import android.content.Context
import android.widget.FrameLayout

class ImageLoadHolder(context: Context) : FrameLayout(context) {
}
