/*
 * Turns a tap on a media preview into the card's own click handling, passing the tapped index and
 * the card's item listener to handleMediaClick.
 */
package com.fenrevik.aiyum.page.feed;

/**
 * 将媒体预览的点击转发给所属的 Feed 卡片处理
 */
public final class CallbackHolder implements MediaPreviewAdapter.MediaAdapterListener {
    public final FeedReviewCardView cell;
    public final FeedReviewCardView.OnItemClickListener holder;

    public CallbackHolder(FeedReviewCardView cell, FeedReviewCardView.OnItemClickListener holder) {
        this.cell = cell;
        this.holder = holder;
    }

    @Override
    public void onMediaPreviewClick(int index) {
        cell.handleMediaClick(index, holder);
    }
}
