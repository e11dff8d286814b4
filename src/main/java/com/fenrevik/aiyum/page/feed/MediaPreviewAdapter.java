/*
 * Shows a feed item's media as a row of rounded previews in a RecyclerView. onCreateViewHolder
 * builds each cell in code at a default square size. onBindViewHolder loads the picture and
 * live-photo badge, then resizes the cell through PicSizeUtil and spaces it from its neighbour.
 * Taps go through MediaPreviewClickListener, which reads listener and mediaList from this adapter.
 * A null mediaList means zero items, and a null listener means taps do nothing.
 */
package com.fenrevik.aiyum.page.feed;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.fenrevik.aiyum.data.MediaDTO;
import com.fenrevik.aiyum.feature.media.LivePhotoBadge;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.ui.PicSizeUtil;

import java.util.List;

/**
 * 信息流图片列表适配器
 */
public final class MediaPreviewAdapter extends RecyclerView.Adapter<MediaPreviewAdapter.MediaViewHolder> {
    public MediaAdapterListener listener;
    /**
     * Assigned from outside; the adapter shows whatever list this field points to when items are
     * bound.
     */
    public List<MediaDTO> mediaList = null;

    @NonNull
    @Override
    public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 创建容器
        LinearLayout container = new LinearLayout(parent.getContext());
        container.setId(View.generateViewId());
        container.setOrientation(LinearLayout.VERTICAL);
        // 440 is only the starting square; bindLayoutParamsPic overwrites the width and height on
        // each bind that reaches its sizing step.
        int defaultSize = SizeUtils.toPx(440);
        RecyclerView.LayoutParams containerParams = new RecyclerView.LayoutParams(defaultSize, defaultSize);
        container.setLayoutParams(containerParams);

        // 创建图片容器
        FrameLayout imageContainer = new FrameLayout(parent.getContext());
        imageContainer.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        ));

        // 创建图片视图
        final ImageView recyclerImageView = new ImageView(parent.getContext());
        recyclerImageView.setId(View.generateViewId());
        recyclerImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        GradientDrawable default_img_gd2 = new GradientDrawable();
        default_img_gd2.setShape(GradientDrawable.RECTANGLE);
        default_img_gd2.setCornerRadius(SizeUtils.toPx(16));
        default_img_gd2.setColor(0xFFF5F5F7);
        recyclerImageView.setBackground(default_img_gd2);
        // Clipping to the outline of the rounded background cuts the picture to the 16 corner
        // radius.
        recyclerImageView.setClipToOutline(true);
        recyclerImageView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
        imageContainer.addView(recyclerImageView);

        ImageView badge;
        // The badge is created against imageContainer and starts hidden; holder.bind shows it only
        // for live photos.
        badge = LivePhotoBadge.createBadge(imageContainer);
        badge.setVisibility(View.GONE);

        container.addView(imageContainer);

        return new MediaViewHolder(container, recyclerImageView, badge);
    }

    @Override
    public void onBindViewHolder(@NonNull MediaViewHolder holder, int position) {
        // Data is bound first and layout second, so every bind also recomputes the size and margin
        // for the cell's current position.
        holder.bind(mediaList.get(position));
        bindLayoutParamsPic(holder.container, position);
    }

    @Override
    public int getItemCount() {
        return mediaList != null ? mediaList.size() : 0;
    }


    /**
     * Sets the left margin first (0 for the first cell, 16 for the others), then the size.
     * PicSizeUtil receives the screen width, the single-image flag and the defaults 128 and 440.
     */
    private void bindLayoutParamsPic(View layout, int index) {
        ViewGroup.MarginLayoutParams lp = (RecyclerView.LayoutParams) layout.getLayoutParams();

        if (mediaList.get(index) != null) {
            if (index > 0) { // 第一个不需要加左边距
                lp.leftMargin = SizeUtils.toPx(16);
            } else {
                lp.leftMargin = 0;
            }
            layout.setLayoutParams(lp);
        }

        // ------------------ 图片尺寸逻辑 ------------------------
        if (mediaList == null || mediaList.isEmpty()) {
            return;
        }
        MediaDTO media = mediaList.get(index);
        if (media == null) {
            return;
        }
        
        float maxWidth = layout.getContext().getResources().getDisplayMetrics().widthPixels;
        int defaultSize = 128;
        int defaultHeight = 440;
        boolean isSingleImage = mediaList.size() == 1;
        
        PicSizeUtil.DisplaySize bounds = PicSizeUtil.calcDisplaySize(media, maxWidth, isSingleImage, defaultSize, defaultHeight);
        float displayWidth = bounds.width;
        float displayHeight = bounds.height;

        // Only a single image gets an end margin; in a multi-image row, each later cell's left
        // margin provides the spacing.
        if (isSingleImage) {
            lp.width = (int) displayWidth;
            lp.height = (int) displayHeight;
            lp.setMarginEnd(SizeUtils.toPx(16));
        } else {
            lp.width = (int) displayWidth;
            lp.height = (int) displayHeight;
        }

        layout.setLayoutParams(lp);
    }


    /**
     * 单张图片的 ViewHolder
     */
    public final class MediaViewHolder extends RecyclerView.ViewHolder {
        // 所属适配器，供点击监听使用
        final MediaPreviewAdapter adapter = MediaPreviewAdapter.this;
        public LinearLayout container;
        public ImageView imageView;
        public ImageView livePhotoBadge;

        /**
         * Each holder installs its click listener once at creation. The listener resolves the
         * position at tap time, so recycling does not need to reattach it.
         */
        public MediaViewHolder(LinearLayout container, ImageView imageView, ImageView livePhotoBadge) {
            super(container);
            this.container = container;
            this.imageView = imageView;
            this.livePhotoBadge = livePhotoBadge;
            container.setOnClickListener(new MediaPreviewClickListener(this));
        }

        public void bind(MediaDTO media) {
            if (media == null) {
                return;
            }
            Picasso.with(itemView.getContext())
                    .load(media.safePreviewPicURLString())
                    .into(imageView);
            // The badge is set both ways, so a recycled cell matches the media it now shows.
            livePhotoBadge.setVisibility(media.isLivePhoto() ? View.VISIBLE : View.GONE);
        }
    }
    
    /**
     * The per-item tap callback, given the tapped index. MediaPreviewClickListener expects the
     * implementation to be a CallbackHolder.
     */
    public interface MediaAdapterListener {
        void onMediaPreviewClick(int index);
    }
}
