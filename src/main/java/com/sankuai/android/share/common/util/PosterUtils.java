/*
 * Decides whether a share bean can offer a poster and starts loading the poster bitmap. The result
 * arrives later through BitmapCallback, by way of PosterCompleteCallback.
 */
package com.sankuai.android.share.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.sankuai.android.share.bean.PosterConfig;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareChannel;

public final class PosterUtils {
    public static boolean canSharePoster(ShareBaseBean bean) {
        // True only when the poster is enabled, not hidden, and the config has a non-empty image
        // string. A null bean gives false.
        return bean != null && bean.isPosterEnabled() && !bean.isPosterHidden() && bean.getPosterConfig() != null && !TextUtils.isEmpty(bean.getPosterConfig().getPosterImageString());
    }

    public static void loadPosterBitmap(
            Context context
            , ShareBaseBean shareBaseBean
            , ShareChannel listener
            , BitmapCallback callback) {
        // A null context or a missing image string returns silently, and the callback is never
        // invoked. shareBaseBean itself must be non-null.
        if (context == null) {
            return;
        }
        PosterConfig posterConfig = shareBaseBean.getPosterConfig();
        if (posterConfig == null || TextUtils.isEmpty(posterConfig.getPosterImageString())) {
            return;
        }
        // Copies the image string into the image URL before the tasks run.
        posterConfig.setPosterImageUrl(posterConfig.getPosterImageString());
        PosterTaskHelper.runPosterTasks(context, shareBaseBean,
            new PosterCompleteCallback(context, posterConfig, listener,
                shareBaseBean, callback)
        );
    }

    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }

}
