/*
 * A shared share listener whose onChannelPicked ignores the chosen channel, so picking one does
 * nothing here; INSTANCE is the only instance created.
 */
package com.fenrevik.aiyum.page.personpage;

import com.fenrevik.aiyum.feature.share.ShareChannel;
import com.fenrevik.aiyum.feature.share.ShareManager;

public final class ShareResultListener implements ShareManager.ShareListener {
    public static final ShareResultListener INSTANCE = new ShareResultListener();

    @Override
    public final void onChannelPicked(ShareChannel channel) {
    }
}
