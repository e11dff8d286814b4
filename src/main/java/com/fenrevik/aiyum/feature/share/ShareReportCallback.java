/*
 * Reacts when the user picks a share channel. It first reports the click through
 * ShareManager.reportShareClick, passing both the DTO's shareKey and its own shareKey together
 * with the statistics page, source and scene. Then it forwards the channel to the ShareManager's
 * listener. The report always comes first, and the listener is read when the pick happens, so a
 * listener set or cleared later is still respected.
 */
package com.fenrevik.aiyum.feature.share;

import com.fenrevik.aiyum.data.ShareCreatDTO;
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage;

/**
 * Report callback for share channel selection.
 */
public final class ShareReportCallback implements ShareManager.ShareListener {

    public final ShareManager shareHelper;
    public final ShareCreatDTO dto;
    public final String shareKey;
    public final StatisticsPage statistics;
    public final String source;
    public final String scene;

    public ShareReportCallback(ShareManager shareHelper, ShareCreatDTO dto, String shareKey,
                               StatisticsPage statistics, String source, String scene) {
        this.shareHelper = shareHelper;
        this.dto = dto;
        this.shareKey = shareKey;
        this.statistics = statistics;
        this.source = source;
        this.scene = scene;
    }

    @Override
    public void onChannelPicked(ShareChannel shareChannel) {
        shareHelper.reportShareClick(shareChannel, dto.shareKey, shareKey, statistics, source, scene);
        ShareManager.ShareListener listener = shareHelper.listener;
        if (listener != null) {
            listener.onChannelPicked(shareChannel);
        }
    }
}
