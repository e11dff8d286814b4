package com.fenrevik.aiyum.page.album.create.component

import android.content.Context
import android.widget.FrameLayout

class AlbumTextField(context: Context) : FrameLayout(context) {
}
