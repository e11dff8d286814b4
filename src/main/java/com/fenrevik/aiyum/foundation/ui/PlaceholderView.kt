/*
 * A bare View subclass with no drawing, layout or behavior of its own.
 */
package com.fenrevik.aiyum.foundation.ui

import android.content.Context
import android.view.View

class PlaceholderView(context: Context) : View(context) {
    companion object
}
