/*
 * Handles a tap on one media preview: it reports a page event with the feed ID and opens the image
 * preview screen at the tapped index. It goes from the view holder to its adapter, whose listener
 * is cast to CallbackHolder to reach the card view and its item click listener. That item listener
 * is cast to FeedActionHandler, whose host supplies the statistics page and the Context. A null
 * adapter listener, a stale position, an out-of-range index or a null item listener ends the tap
 * with nothing done.
 */
package com.fenrevik.aiyum.page.feed;

import android.content.Context;
import android.view.View;

import com.fenrevik.aiyum.data.FeedInfoDTO;
import com.fenrevik.aiyum.data.MediaDTO;
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class MediaPreviewClickListener implements View.OnClickListener {
    public final MediaPreviewAdapter.MediaViewHolder viewHolder;

    @Override
    public final void onClick(View v) {
        MediaPreviewAdapter.MediaViewHolder currentHolder = this.viewHolder;
        if (currentHolder.adapter.listener != null) {
            // -1 is RecyclerView.NO_POSITION, returned while the holder is not attached to a
            // settled position. The size check below also guards against a list that shrank after
            // binding.
            int position = currentHolder.getAdapterPosition();
            if (position != -1) {
                List<MediaDTO> mediaList = this.viewHolder.adapter.mediaList;
                if (mediaList != null && position < mediaList.size()) {
                    MediaPreviewAdapter adapter = this.viewHolder.adapter;
                    MediaPreviewAdapter.MediaAdapterListener adapterListener = adapter.listener;
                    MediaDTO media = adapter.mediaList.get(position);
                    CallbackHolder mediaViewHolder = (CallbackHolder) adapterListener;
                    FeedReviewCardView feedItemView = mediaViewHolder.cell;
                    FeedReviewCardView.OnItemClickListener listener1 = mediaViewHolder.holder;
                    if (listener1 != null) {
                        FeedInfoDTO feedInfo = feedItemView.feedInfo;
                        FeedActionHandler handler = (FeedActionHandler) listener1;
                        FeedContext feedContext = handler.host;
                        // The event is sent only when the feed has an ID and the host provides a
                        // statistics page; opening the preview does not depend on it.
                        if (feedInfo != null && feedInfo.feedId != null) {
                            StatisticsPage pageContext = feedContext.getStatisticsPage();
                            if (pageContext != null) {
                                HashMap<String, Object> extra = new HashMap<>();
                                extra.put("content_id", feedInfo.feedId);
                                StatisticsReporter.reportPageEvent(pageContext, "b_yum_u4yjv2im_mc", extra, false);
                            }
                        }
                        if (feedInfo != null) {
                            List<MediaDTO> feedImageUrls = feedInfo.feedImageUrls;
                            // With no images, the tap may still report the event but opens
                            // nothing.
                            if (feedImageUrls != null && !feedImageUrls.isEmpty()) {
                                // Non-null entries are copied into a new ArrayList, so the preview
                                // screen receives its own list rather than feedInfo's.
                                ArrayList<MediaDTO> images = new ArrayList<>();
                                Iterator<MediaDTO> iterator = feedInfo.feedImageUrls.iterator();

                                while (iterator.hasNext()) {
                                    MediaDTO element = iterator.next();
                                    if (element != null) {
                                        images.add(element);
                                    }
                                }

                                Context context = feedContext.context;

                                // Opens at the tapped position with an empty string and fixed
                                // flags; the meaning of those arguments belongs to
                                // ImagePreviewActivity.
                                ImagePreviewActivity.Companion.launch(
                                        context,
                                        images,
                                        position,
                                        "",
                                        false,
                                        false,
                                        false,
                                        true,
                                        null,
                                        null,
                                        null
                                );
                            }
                        }
                    }
                }
            }
        }
    }

    public MediaPreviewClickListener(MediaPreviewAdapter.MediaViewHolder viewHolderObj) {
        this.viewHolder = viewHolderObj;
    }
}
