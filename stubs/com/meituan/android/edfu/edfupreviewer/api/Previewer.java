/** Stand-in for the maker's camera SDK: what draws a camera view's preview, and its surface callback. */
package com.meituan.android.edfu.edfupreviewer.api;

import android.view.View;

public interface Previewer {
    /** Told about the preview surface's life. */
    interface Callback {
    }

    /** The view the preview is drawn in. */
    View getView();
}
