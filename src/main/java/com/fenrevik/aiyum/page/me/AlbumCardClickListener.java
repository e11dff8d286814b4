/*
 * Handles a tap on an album row: it logs the album, reports a page event with the album id and row
 * index, then opens the album page through a portal link built from the id. The host page comes
 * from casting the listener to MeActivityCallback and reading its controller, so the listener must
 * be of that class.
 */
package com.fenrevik.aiyum.page.me;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.fenrevik.aiyum.data.AlbumCardDTO;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.portal.PortalLink;
import com.fenrevik.aiyum.foundation.portal.PortalLinks;
import com.fenrevik.aiyum.foundation.portal.YumPortal;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;

import java.util.HashMap;

/**
 * 专辑卡片点击事件处理类
 */
public final class AlbumCardClickListener implements View.OnClickListener {
    public final AlbumAdapter.AlbumListener listener;
    public final AlbumCardDTO albumCard;
    public final int position;

    public AlbumCardClickListener(AlbumAdapter.AlbumListener listener, AlbumCardDTO albumCard, int position) {
        this.listener = listener;
        this.albumCard = albumCard;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        if(listener != null){
            // The cast throws ClassCastException for any other AlbumListener. controller.host is
            // used both as the reporting page and as the Context source.
            MeFragment.TabController controller = ((MeActivityCallback) listener).host;
            if (albumCard != null) {
                LogHelper.log("MeFragment",
                        new StringBuilder("点击了收藏项: ").append(albumCard.title)
                        .append(", albumId: ").append(albumCard.albumId).append(", position: ").append(position).toString());
                HashMap<String, Object> params = new HashMap<>();
                params.put("album_id", albumCard.albumId);
                params.put("index", String.valueOf(position));
                StatisticsReporter.reportPageEvent(controller.host, "b_yum_g00m7dct_mc", params, true);
                // The event is reported before this check, so a tap is counted even when the page
                // is detached and nothing opens.
                if (controller.host.getContext() != null) {
                    try {
                        PortalLink link = PortalLinks.album(albumCard.albumId);
                        Context context = controller.host.getContext();
                        YumPortal.open(context, link.toUri());
                    } catch (Exception e) {
                        e.getMessage();
                        Toast.makeText(controller.host.getContext(), "打开专辑页面失败", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        }
    }
}
