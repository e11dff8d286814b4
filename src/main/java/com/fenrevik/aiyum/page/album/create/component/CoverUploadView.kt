package com.fenrevik.aiyum.page.album.create.component

import android.content.Context
import android.widget.FrameLayout

class CoverUploadView(context: Context) : FrameLayout(context) {
}
