/*
 * Handles Pike pushes that carry a version string. It reads only the first message, logs its UTF-8
 * text and acknowledges it through the manager's Pike client. It starts a VersionSyncManager sync
 * when the pushed version is non-empty and differs from the current one.
 */
package com.meituan.passport.utils;

import android.text.TextUtils;

import com.dianping.sdk.pike.message.MessageEnvelope;
import com.dianping.sdk.pike.message.PikeMessage;
import com.dianping.sdk.pike.message.PikeMessageListener;
import com.meituan.passport.PluginPreloader;

import java.util.List;

public final class PikeMessageHandler implements PikeMessageListener {
    public final PikeManager manager;

    public PikeMessageHandler(PikeManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onMessageReceived(List<PikeMessage> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        PikeMessage message = list.get(0);
        if (message == null) {
            return;
        }
        String version;
        try {
            version = new String(message.data, "UTF-8");
        } catch (Exception ex) {
            // If decoding fails, plugins are preloaded and the empty version prevents any sync.
            PluginPreloader.preloadPlugins();
            version = "";
        }
        PassportLog.logMessage("initPike#onMessageReceived", ",version:", version);

        // 回应MessageEnvelope
        MessageEnvelope envelope = new MessageEnvelope(message.messageId);
        // Requires manager.pikeClient to be set. The acknowledgement is sent even when no sync
        // follows.
        manager.pikeClient.send(envelope);
        String localVersion = VersionSyncManager.getInstance().getCurrentVersion();
        if (!TextUtils.isEmpty(version) && !TextUtils.equals(version, localVersion)) {
            VersionSyncManager.getInstance().beginSync();
        }
    }
}
