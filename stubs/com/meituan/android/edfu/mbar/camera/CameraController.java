/** Stand-in for the maker's QR scanner SDK: the scan camera's controller, with the context and the decode manager its frames go to. */
package com.meituan.android.edfu.mbar.camera;

import android.content.Context;

import com.meituan.android.edfu.mbar.camera.decode.impl.DecodeManager;

public class CameraController {
    public final Context context;
    public final DecodeManager decodeManager;

    public CameraController(Context context, DecodeManager decodeManager) {
        this.context = context;
        this.decodeManager = decodeManager;
    }
}
