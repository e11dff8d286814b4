/**
 * Stand-in for the maker's share SDK: shares one bean to one channel through the share service
 * (ShareHelper). A screenshot handed in beforehand is saved to the cache folder and shared as the
 * bean's image file.
 */
package com.sankuai.android.share.action;

import android.content.Context;
import android.graphics.Bitmap;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.util.ShareHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ShareAction {
    private final Context context;
    private final ShareChannel channel;
    /** A screenshot to share instead of the bean's image URL; null for none. */
    public Bitmap localImage;

    public ShareAction(Context context, ShareChannel channel) {
        this.context = context;
        this.channel = channel;
    }

    public void share(ShareBaseBean bean, ShareCallback callback) {
        if (localImage != null) {
            File file = new File(context.getCacheDir(), "share_" + System.currentTimeMillis() + ".png");
            try (OutputStream out = new FileOutputStream(file)) {
                localImage.compress(Bitmap.CompressFormat.PNG, 100, out);
                bean.setImagePath(file.getAbsolutePath());
            } catch (IOException e) {
                // the bean's image URL is shared instead
            }
        }
        ShareHelper.shareToChannel(context, channel, bean, callback);
    }
}
