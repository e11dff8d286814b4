/*
 * Binds a list of poster bitmaps to a horizontal RecyclerView carousel. Every card except the one
 * at selectedIndex is drawn at 90% scale, and each card gets a click listener that carries its
 * position. The width used is availableWidth less 100dp. It serves as the image's max width and,
 * once item 0's image has been laid out, to scroll that card to the centre. The listener and
 * selectedIndex fields are public because PosterItemClickListener reads them on each tap, so they
 * are state shared between the two classes.
 */
package com.sankuai.android.share.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.android.common.ui.widget.RoundFrameLayout;
import com.sankuai.android.share.ShareIds;
import com.sankuai.android.share.ShareLayoutIds;

import java.util.List;

/**
 * 轮播图：图片适配器
 */
public final class PosterImageAdapter extends RecyclerView.Adapter<PosterImageAdapter.ImageViewHolder> {
    public final Context context;  // 上下文
    public final List<Bitmap> bitmaps; // 轮播图集合
    public int availableWidth;  // 可用宽度
    public int selectedIndex = 0; // 默认选中项
    public OnPosterSelectedListener listener; // 点击选择事件
    public RecyclerView recyclerView;

    public PosterImageAdapter(Context context, List<Bitmap> bitmaps, int availableWidth, RecyclerView recyclerView) {
        this.context = context;
        this.bitmaps = bitmaps;
        this.availableWidth = availableWidth;
        this.recyclerView = recyclerView;
    }

    /**
     * Width cap for each card's image, leaving room for the neighbouring cards. For example,
     * 1080px available and 100dp converting to 300px gives 780px.
     */
    private int maxImageWidth() {
        return availableWidth - ShareImageUtils.dp2px(context, 100.0F);
    }

    @Override
    public final void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        holder.imageView.setMaxWidth(maxImageWidth());
        holder.imageView.setImageBitmap(bitmaps.get(position));
        // The centring work is posted so it runs after layout, when getWidth() reports the real
        // measured width. The loaded flag limits this to one post per holder, so a recycled holder
        // that rebinds another position does not post again.
        if (!holder.loaded) {
            holder.imageView.post(() -> bindAdapterData(holder, position));
        }
        // Scale is set on every bind because holders are recycled and would otherwise keep the
        // scale of a previous position.
        boolean selected = position == selectedIndex;
        float scale = selected ? 1.0f : 0.9f;
        holder.itemView.setScaleX(scale);
        holder.itemView.setScaleY(scale);
        // A new listener is created on each bind so it captures this bind's position, and a
        // recycled view never reports a stale index.
        holder.itemView.setOnClickListener(new PosterItemClickListener(this, position));
    }

    @Override
    @NonNull
    public final ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 创建item视图
        View view = LayoutInflater.from(context).inflate(ShareLayoutIds.share_poster_adapter_layout, parent, false);
        ImageView imageView = view.findViewById(ShareIds.posterImage);
        // The 18dp rounded corners apply only when the inflated root is a RoundFrameLayout; any
        // other root keeps square corners.
        if (view instanceof RoundFrameLayout) {
            ((RoundFrameLayout) view).setRadius(ShareImageUtils.dp2px(context, 18.0F));
        }
        return new ImageViewHolder(view, imageView);
    }

    @Override
    public final int getItemCount() {
        return bitmaps.size();
    }

    private void bindAdapterData(ImageViewHolder holder, int position) {
        holder.loaded = true;
        // Takes the smaller of the cap and the measured width, so a card narrower than the cap is
        // centred by its real width.
        final int viewWidth = Math.min(maxImageWidth(), holder.imageView.getWidth());
        // Only item 0 triggers the centring scroll, using half the leftover width as the offset.
        // For example, availableWidth 1080 and viewWidth 780 give an offset of 150, which puts the
        // first card in the middle.
        if (position == 0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.scrollToPositionWithOffset(0, (availableWidth - viewWidth) / 2);
            }
        }
    }

    /**
     * RecyclerView 专用 ViewHolder
     */
    public static final class ImageViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set once the post-layout centring has run for this holder and never reset, so it
         * survives recycling.
         */
        public boolean loaded = false;
        public final ImageView imageView;

        public ImageViewHolder(View itemView, ImageView imageView) {
            super(itemView);
            this.imageView = imageView;
        }
    }

    /**
     * Declares no methods; PosterItemClickListener casts instances of it to CarouselCallback to
     * reach the views it updates.
     */
    public interface OnPosterSelectedListener {

    }
}
