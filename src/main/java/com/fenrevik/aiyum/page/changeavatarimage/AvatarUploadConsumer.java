/*
 * Takes the result of the asynchronous image upload and, when one is present, posts its processed
 * link as the new avatar URL through AvatarUpdateService, with AvatarUploadCallback receiving the
 * reply. A null result instead posts a UiActionRunnable for the activity onto the UI thread. The
 * activity is held strongly here, but the network callback routes its work through a weak
 * reference.
 */
package com.fenrevik.aiyum.page.changeavatarimage;

import android.util.Log;

import com.meituan.android.yoda.fragment.face.UiActionRunnable;
import com.sankuai.meituan.retrofit2.Call;
import com.fenrevik.aiyum.data.CommonResultDTO;
import com.fenrevik.aiyum.feature.media.VenusResponseData;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Objects;
import java.util.function.Consumer;

public final class AvatarUploadConsumer implements Consumer {
    public final PortraitImageActivity activity;

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        PortraitImageActivity activity = this.activity;
        VenusResponseData data = (VenusResponseData) obj;
        PortraitImageActivity.AvatarUpdateService service;
        Objects.requireNonNull(activity);
        // Null means the upload produced no data, so no update request is made.
        if (data != null) {
            java.lang.String imageUrl = data.processedLink();
            service = YumNetworkService.create(PortraitImageActivity.AvatarUpdateService.class);
            HashMap request = new HashMap<>();
            request.put("avatarUrl", imageUrl);
            // The reply is run through this weak reference rather than the strong activity field.
            WeakReference activityRef = new WeakReference<>(activity);
            Call<CommonResultDTO> call = service.updateAvatar(request);
            call.enqueue(new AvatarUploadCallback(activity, activityRef, imageUrl));
            Log.i("Avatar Upload", "Image URL: " + imageUrl);
        } else {
            ThreadUtil.runOnUiThread(new UiActionRunnable(activity, 2));
        }
    }

    public AvatarUploadConsumer(PortraitImageActivity activity) {
        this.activity = activity;
    }
}
