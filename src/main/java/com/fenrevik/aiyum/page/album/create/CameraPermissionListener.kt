/*
 * Handles the result of the camera permission request for the album-create screen: a result of
 * zero or below shows a long toast and stops, and any positive result opens the picker with the
 * "camera" source.
 */
package com.fenrevik.aiyum.page.album.create

import android.widget.Toast
import com.meituan.android.yoda.ContentCallbackHandler
import com.meituan.android.privacy.interfaces.PermissionCallback
import com.fenrevik.aiyum.feature.media.MediaPicker

public class CameraPermissionListener(private val activity: AlbumCreateActivity, private val mediaRequester: MediaPicker) : PermissionCallback {
  override fun onResult(permissionId: String, result: Int) {
            if (result <= 0) {
                Toast.makeText(activity, "请开启相机权限", Toast.LENGTH_LONG).show()
                return
            }
            
            mediaRequester.chooseImages("camera", ContentCallbackHandler(activity))

  }

}
