/** Stand-in for the maker's camera SDK: told when the preview's camera texture is ready and when it is gone. */
package com.meituan.android.edfu.camerainterface.cameraDevice;

import android.graphics.SurfaceTexture;

import com.meituan.android.edfu.edfupreviewer.api.Previewer;

public interface CameraSurfaceCallback extends Previewer.Callback {
    void onSurfaceAvailable(SurfaceTexture texture);

    void onSurfaceDestroyed();
}
