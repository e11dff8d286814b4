/*
 * Shows a list of album cards in a RecyclerView, each row a code-built FrameLayout with the cover
 * on the left and the title, restaurant count and author on the right. createViewHolder builds an
 * AlbumViewHolder whose constructor places every child with fixed dp margins. bindItem takes the
 * card from data, reports a statistics event when statsTracker is set, and passes the card to
 * bindData. bindData sets the row click to AlbumCardClickListener and attaches an
 * AlbumCollectConsumer to the card's FavoriteOperation, so later favorite changes flow back to the
 * page through the shared listener.
 */
package com.fenrevik.aiyum.page.me;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.data.AlbumCardDTO;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil;
import com.fenrevik.aiyum.operation.FavoriteOperation;

import java.util.HashMap;

/**
 * 专辑Adapter - 展示用户喜欢的专辑
 * 采用左图片、右文字的布局样式
 */
public final class AlbumAdapter extends LoadMoreAdapter<AlbumCardDTO> {

    /**
     * Declares no methods and is used only as a type for passing the page callback around.
     * AlbumCardClickListener and AlbumCollectConsumer cast it to MeActivityCallback, so any value
     * assigned to listener must be of that class.
     */
    public interface AlbumListener {
    }

    /**
     * Passed unchanged to every bound row's click listener and collect consumer; when it is null,
     * those classes ignore clicks and favorite changes.
     */
    public AlbumListener listener;
    
    // 统计相关
    public StatisticsPage statsTracker;
    
    /**
     * Ignores viewType and builds a fresh code-laid-out holder each time RecyclerView asks for
     * one; no layout XML is inflated.
     */
    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return new AlbumViewHolder(parent);
    }

    @Override
    public final int getDataViewType(int position) {
        return 0; // 专辑列表只有一种视图类型
    }
    
    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, int position) {
        // A row is bound only when the holder is an AlbumViewHolder and the index lies inside
        // data; any other holder, or a position at or past data.size(), is left untouched.
        if (holder instanceof AlbumViewHolder && position < data.size()) {
            AlbumCardDTO albumCard = data.get(position);
            
            // 注入专辑统计信息
            
            if (statsTracker != null && albumCard != null) {
                // This runs on every bind, not once per album, so a row that scrolls away and back
                // is reported again. The index is sent as a string, so position 4 becomes "4".
                HashMap<String, Object> params = new HashMap<>();
                params.put("album_id", albumCard.albumId);
                params.put("index", String.valueOf(position));
                
                // reportClick is called here while binding. AlbumCardClickListener reports the
                // actual tap separately, through reportPageEvent, with a different identifier but
                // the same album_id and index keys.
                StatisticsReporter.reportClick(this.statsTracker, "b_yum_g00m7dct_mv", params);
            }
            
            ((AlbumViewHolder) holder).bindData(albumCard, listener, position);
        }
    }
    
    /**
     * Only passes the Context to LoadMoreAdapter. listener and statsTracker must be assigned
     * separately before rows bind, or rows get no click handling and no reporting.
     */
    public AlbumAdapter(Context context) {
        super(context);
    }

    /**
     * 专辑 ViewHolder
     * 采用代码布局方式
     */
    public static final class AlbumViewHolder extends RecyclerView.ViewHolder {
        // 背景遮罩
        public ImageView coverShadow;

        // 专辑封面
        public ImageView coverImage;
        public ImageView labelShadow;

        public FrameLayout likeContainer;   // 点赞数量容器
        public ImageView likeIcon;          // 点赞图标
        public TextView   likeCountView;

        // 专辑标题
        public TextView titleView;

        // 餐厅数量
        public TextView poiCountView;

        // 作者信息
        public ImageView authorAvatar;
        public TextView authorNameView;
        public ImageView epicBadge;

        /**
         * Children are added in drawing order: the shadow first so the cover sits over it, then
         * the like pill over the cover, then the right-hand text, the label image, the avatar and
         * the badge. Every position is a fixed margin from the root's top-left inside its 20dp top
         * padding, so changing one size means updating every sum that includes it.
         */
        public AlbumViewHolder(@NonNull ViewGroup parent) {
            super(createRootView(parent));

            Context ctx = this.itemView.getContext();
            // The cast holds because createRootView returns a FrameLayout, and the
            // FrameLayout.LayoutParams margins set below depend on that parent type.
            final FrameLayout container = (FrameLayout) this.itemView;
            
            // 创建遮罩背景
            // 左边距：30dp + 10dp = 40dp
            // 上边距：2dp + 10dp = 12dp
            coverShadow = new ImageView(ctx);
            // At 160dp, offset 10dp on both axes from the 180dp cover, the shadow spans 40–200dp
            // horizontally, inset 10dp from each edge of the cover's 30–210dp, so it lies wholly
            // behind the cover.
            LayoutParams shadowLP = new LayoutParams(
                SizeUtils.toPx(160), SizeUtils.toPx(160)); 
            shadowLP.leftMargin = SizeUtils.toPx(30) + SizeUtils.toPx(10); // 左边距：40dp
            shadowLP.topMargin = SizeUtils.toPx(2) + SizeUtils.toPx(10);   // 上边距：12dp
            coverShadow.setLayoutParams(shadowLP);
            coverShadow.setBackgroundColor(Color.parseColor("#0D010626")); // #0D010626
            CornerUtils.applyRoundedBackground(coverShadow, SizeUtils.toPx(16)); // 16dp radius
            container.addView(coverShadow);

            // 1. 专辑封面
            // 左边距：30dp
            // 上边距：2dp
            // 宽度：180dp
            // 高度：180dp
            coverImage = new ImageView(ctx);
            LayoutParams coverLP = new LayoutParams(
                SizeUtils.toPx(180), SizeUtils.toPx(180)); // 180dp
            coverLP.leftMargin = SizeUtils.toPx(30); // 左边距：30dp
            coverLP.topMargin = SizeUtils.toPx(2);   // 上边距：2dp
            coverImage.setLayoutParams(coverLP);
            // CENTER_CROP fills the square 180dp box, so a cover that is not square is cropped
            // rather than letterboxed.
            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            CornerUtils.applyRoundedBackground(coverImage, SizeUtils.toPx(16)); // 16dp radius
            container.addView(coverImage);

            // 2. 专辑点赞数量
            // 左边距：30dp + 10dp = 40dp
            // 高度：36dp
            // 上边距：2dp + 10dp = 12dp
            // 字体：22dp，颜色白色 #FFFFFF
            likeContainer = new FrameLayout(ctx);
            // The width wraps the icon and the count, so the pill grows with the number of digits:
            // 12 + 20 + 6dp come before the text and 12dp after it.
            LayoutParams likeContainerLP = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, SizeUtils.toPx(36));
            likeContainerLP.leftMargin = SizeUtils.toPx(30) + SizeUtils.toPx(10); // 左边距：40dp
            likeContainerLP.topMargin = SizeUtils.toPx(2) + SizeUtils.toPx(10);   // 上边距：12dp
            likeContainer.setLayoutParams(likeContainerLP);

            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.parseColor("#80000000")); // #000000 50% opacity
            bg.setCornerRadius(SizeUtils.toPx(18)); // 18dp radius
            likeContainer.setBackground(bg);
            container.addView(likeContainer);

            likeIcon = new ImageView(ctx);
            LayoutParams likeIconLP = new LayoutParams(
                    SizeUtils.toPx(20),
                    SizeUtils.toPx(20));
            likeIconLP.gravity = Gravity.CENTER_VERTICAL;
            likeIconLP.leftMargin = SizeUtils.toPx(12);
            likeIcon.setLayoutParams(likeIconLP);
            likeIcon.setImageResource(R.drawable.like);
            likeContainer.addView(likeIcon);

            likeCountView = new TextView(ctx);
            LayoutParams likeCountLP = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            likeCountLP.gravity = Gravity.CENTER_VERTICAL;
            // 12 是左边距，20 是图标宽度，6 是间距
            likeCountLP.leftMargin = SizeUtils.toPx(12) + SizeUtils.toPx(20) + SizeUtils.toPx(6);
            // This right margin on the text is the only thing that gives the WRAP_CONTENT pill
            // space after the number.
            likeCountLP.rightMargin = SizeUtils.toPx(12);
            likeCountView.setLayoutParams(likeCountLP);
            TextStyleUtil.setTextSizeDp(likeCountView, 22);
            likeCountView.setTextColor(0xFFFFFFFF);
            likeContainer.addView(likeCountView);

            // 3. 专辑标题
            // 左边距：30dp + 180dp + 26dp = 236dp
            // 右边距：30dp
            // 上边距：2dp + 14dp = 16dp
            // 高度：自适应
            // 字体：30dp，加粗
            // 最大行数：1行
            titleView = new TextView(ctx);
            // MATCH_PARENT width minus the 236dp left and 30dp right margins bounds the text. With
            // one line and END ellipsis, a long title is cut with an ellipsis instead of running
            // past the right edge.
            LayoutParams titleLP = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            titleLP.leftMargin = SizeUtils.toPx(30) + SizeUtils.toPx(180) + SizeUtils.toPx(26); // 左边距：236dp
            titleLP.rightMargin = SizeUtils.toPx(30); // 右边距：30dp
            titleLP.topMargin = SizeUtils.toPx(2) + SizeUtils.toPx(14); // 上边距：16dp
            titleView.setLayoutParams(titleLP);
            TextStyleUtil.setTextSizeDp(titleView, 30);
            titleView.setTextColor(ctx.getColorStateList(R.color.primary_text));
            titleView.setTypeface(null, Typeface.BOLD); // 加粗
            titleView.setMaxLines(1);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            container.addView(titleView);

            // 4. 标签阴影
            labelShadow = new ImageView(ctx);
            LayoutParams labelLP = new LayoutParams(
                SizeUtils.toPx(70), SizeUtils.toPx(30)); 
            // Anchored top-right with the same 16dp top margin as the title, this 70×30dp image
            // lies over the right end of the title line.
            labelLP.gravity = Gravity.TOP | Gravity.RIGHT;
            labelLP.rightMargin = SizeUtils.toPx(30);
            labelLP.topMargin = SizeUtils.toPx(2) + SizeUtils.toPx(14);

            labelShadow.setLayoutParams(labelLP);
            labelShadow.setImageResource(R.drawable.celllabelshadow);
            labelShadow.setScaleType(ImageView.ScaleType.MATRIX); // 使用MATRIX保持原始尺寸
            container.addView(labelShadow);


            // 5. 专辑餐厅数量
            // 字体：26dp
            poiCountView = new TextView(ctx);
            // The top margin sits 40dp below the title's top (30dp text size plus a 10dp gap), at
            // 56dp. The text has one line and no ellipsis, so overflow is clipped.
            LayoutParams pcLP = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            pcLP.leftMargin = SizeUtils.toPx(30) + SizeUtils.toPx(180) + SizeUtils.toPx(26); // 左边距：236dp
            pcLP.rightMargin = SizeUtils.toPx(30); // 右边距：30dp
            pcLP.topMargin = SizeUtils.toPx(2) + SizeUtils.toPx(14) + SizeUtils.toPx(30) + SizeUtils.toPx(10); // 上边距：56dp
            poiCountView.setLayoutParams(pcLP);
            TextStyleUtil.setTextSizeDp(poiCountView, 26);
            poiCountView.setTextColor(ctx.getColorStateList(R.color.primary_text));
            poiCountView.setMaxLines(1);
            container.addView(poiCountView);

            // 6. 作者头像
            authorAvatar = new ImageView(ctx);
            LayoutParams avatarLP = new LayoutParams(
                    SizeUtils.toPx(32), SizeUtils.toPx(32)); // 32dp
            avatarLP.leftMargin = SizeUtils.toPx(30) + SizeUtils.toPx(180) + SizeUtils.toPx(26); // 左边距：236dp
            // Continues the vertical stack: 56dp for the count line, plus 26dp for its text and a
            // 40dp gap, gives 122dp.
            avatarLP.topMargin = SizeUtils.toPx(2) + SizeUtils.toPx(14) + SizeUtils.toPx(30) + SizeUtils.toPx(10) + SizeUtils.toPx(26) + SizeUtils.toPx(40); 
            authorAvatar.setLayoutParams(avatarLP);
            authorAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A 16dp radius is half of the 32dp side of the avatar.
            CornerUtils.applyRoundedBackground(authorAvatar, SizeUtils.toPx(16)); // 16dp radius
            container.addView(authorAvatar);

            // 7. 作者名字
            authorNameView = new TextView(ctx);
            LayoutParams authorNameLP = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The left edge comes after the 32dp avatar and an 8dp gap: 236 + 32 + 8 = 276dp. The
            // top is the avatar's 122dp plus 16dp minus 13dp, which is 125dp.
            authorNameLP.leftMargin = SizeUtils.toPx(30) + SizeUtils.toPx(180) + SizeUtils.toPx(26) +
                    SizeUtils.toPx(32) + SizeUtils.toPx(8);
            authorNameLP.topMargin = SizeUtils.toPx(2) + SizeUtils.toPx(14) + SizeUtils.toPx(30) + SizeUtils.toPx(10) + SizeUtils.toPx(26) + SizeUtils.toPx(40)
                + SizeUtils.toPx(16) - SizeUtils.toPx(13);
            authorNameView.setLayoutParams(authorNameLP);
            TextStyleUtil.setTextSizeDp(authorNameView, 26);
            authorNameView.setTextColor(ctx.getColorStateList(R.color.primary_text));
            container.addView(authorNameView);

            // 8. 达人标签
            epicBadge = new ImageView(ctx);
            LayoutParams epicLP = new LayoutParams(
                SizeUtils.toPx(24), SizeUtils.toPx(28));

            // These margins are only a starting point: for epic authors, bindData later moves
            // leftMargin to just after the measured name. The top works out to 122 + 16 − 14 =
            // 124dp.
            epicLP.leftMargin = SizeUtils.toPx(30) + SizeUtils.toPx(180) + SizeUtils.toPx(26) +
                    SizeUtils.toPx(32) + SizeUtils.toPx(8) + SizeUtils.toPx(4); // 左边距：280dp
            epicLP.topMargin = SizeUtils.toPx(2) + SizeUtils.toPx(14) + SizeUtils.toPx(30) + SizeUtils.toPx(10) + SizeUtils.toPx(26) + SizeUtils.toPx(40) + 
                               SizeUtils.toPx(16) - SizeUtils.toPx(14);
            epicBadge.setLayoutParams(epicLP);
            epicBadge.setScaleType(ImageView.ScaleType.CENTER_CROP);
            epicBadge.setImageResource(R.drawable.epicure);
            // Every bind with a non-null card sets this visibility explicitly, so a recycled
            // holder does not keep a badge from an earlier card.
            epicBadge.setVisibility(View.GONE); // 默认隐藏
            container.addView(epicBadge);
        }

        /**
         * Builds the row root that the constructor casts back to FrameLayout: full width, a fixed
         * 230dp height, a white background and 20dp top padding. The padding shifts every child
         * down, so the cover starts 22dp from the row top and ends at 202dp, inside the 230dp
         * height.
         */
        private static View createRootView(@NonNull ViewGroup parent) {
            Context ctx = parent.getContext();
            FrameLayout v = new FrameLayout(ctx);
            // Uses RecyclerView's own LayoutParams type because this view becomes a direct child
            // of the RecyclerView.
            RecyclerView.LayoutParams lp =
                    new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            SizeUtils.toPx(230)); // 230dp
            v.setLayoutParams(lp);
            // 设置白色背景
            v.setBackgroundColor(Color.WHITE); 

            v.setPadding(0, SizeUtils.toPx(20), 0, 0); 
            return v;
        }

        /**
         * 绑定数据
         */
        public void bindData(AlbumCardDTO albumCard, AlbumAdapter.AlbumListener listener, int position) {
            // A null card leaves every view as the previous bind set it, including the click
            // listener.
            if (albumCard == null) {
                return; 
            }
            
            // 设置点击监听器
            itemView.setOnClickListener(new AlbumCardClickListener(listener,albumCard,position));

            //关注状态绑定到专辑数据
            if (albumCard.albumId != null && albumCard._localCollectState == null) {
                // The FavoriteOperation is created once per card and stored on the DTO, so
                // rebinding the same card reuses it. Cards with a null albumId never get one.
                // _localIsFirstDisplay is set only here, so AlbumCollectConsumer skips the first
                // value it receives after creation.
                albumCard._localCollectState = new FavoriteOperation(albumCard.albumId, true);
                albumCard._localIsFirstDisplay = true;
            }
            if (albumCard._localCollectState != null) {
                // The consumer is replaced on every bind, so later state changes are delivered
                // with the listener and position of the latest bind.
                albumCard._localCollectState.consumer = new AlbumCollectConsumer(albumCard,listener,position);
            }
            
            // 加载专辑封面
            String coverUrl = albumCard.coverUrl;
            if (!TextUtils.isEmpty(coverUrl)) {
                // Placeholder and error both use bg_album_card, so a slow download and a failed
                // one show the same background.
                RequestCreator requestCreator = Picasso.with(itemView.getContext()).load(coverUrl);
                requestCreator.placeholder(R.drawable.bg_album_card);
                requestCreator.error(R.drawable.bg_album_card);
                requestCreator.into(coverImage);
            }

            // 设置专辑点赞数量
            likeCountView.setText(String.valueOf(albumCard.likeCount));
            
            // 设置专辑标题
            // 过滤掉换行符
            String title = albumCard.title != null ? 
                albumCard.title.replaceAll("\n", "") : 
                "未命名专辑";
            // replaceAll takes a regex, and "\n" matches only line feeds, so "Noodle\nSpots" shows
            // as "NoodleSpots". A null title falls back to the default name.
            titleView.setText(title);
            
            // 设置餐厅数量
            int poiCount = albumCard.poiCount != null ? albumCard.poiCount : 0;
            // A null poiCount is shown as 0: null gives "0家餐厅" and 12 gives "12家餐厅".
            poiCountView.setText(poiCount + "家餐厅");
            
            if (albumCard.authorInfo != null) {
                // 加载头像
                if (!TextUtils.isEmpty(albumCard.authorInfo.avatarUrl)) {
                    RequestCreator authorRequestCreator = Picasso.with(itemView.getContext()).load(albumCard.authorInfo.avatarUrl);
                    authorRequestCreator.placeholder(R.drawable.default_avatar);
                    authorRequestCreator.error(R.drawable.default_avatar);
                    authorRequestCreator.into(authorAvatar);
                } else {
                    // Cancelling first stops an earlier avatar request for this recycled view from
                    // finishing later and replacing the default image.
                    Picasso.with(itemView.getContext()).cancelRequest(authorAvatar);
                    authorAvatar.setImageResource(R.drawable.default_avatar);
                }
                
                // 设置名字
                authorNameView.setText(albumCard.authorInfo.name != null ? albumCard.authorInfo.name : "");
                
                // 处理达人标签
                if (albumCard.authorInfo.identityType != null && 
                    "epic".equalsIgnoreCase(albumCard.authorInfo.identityType)) {
                    // The match ignores case, so "EPIC" and "Epic" also show the badge.
                    epicBadge.setVisibility(View.VISIBLE);
                    
                    // 确保达人图标位置正确
                    authorNameView.post(new Runnable() {
                        @Override
                        public void run() {
                            // 更新达人标签位置（基于名字位置）
                            LayoutParams epicLP = (LayoutParams) epicBadge.getLayoutParams();
                            // If either view has no params yet, the runnable returns and the badge
                            // stays at its current margin.
                            if (epicLP == null) return;
                            
                            // 获取名字的左边距和宽度
                            ViewGroup.MarginLayoutParams nameLP = (ViewGroup.MarginLayoutParams) authorNameView.getLayoutParams();
                            if (nameLP == null) return;
                            
                            // 在名字后面添加一些间距
                            epicLP.leftMargin = nameLP.leftMargin + authorNameView.getWidth() + SizeUtils.toPx(4);
                            // Setting the params again requests a new layout; changing leftMargin
                            // alone would not move the badge.
                            epicBadge.setLayoutParams(epicLP);
                        }
                    });
                } else {
                    epicBadge.setVisibility(View.GONE);
                }
                
            } else {
                // 作者信息不存在
                authorAvatar.setImageResource(R.drawable.default_avatar);
                authorNameView.setText("");
                epicBadge.setVisibility(View.GONE);
            }
        }
    }
}
