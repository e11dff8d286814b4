/*
 * Adapter that turns a list of AppBean share channels into icon-and-label cells for the share
 * panel. The constructor pre-stores short bubble captions when the context is a ShareActivity.
 * onBindViewHolder then loads each icon, wires the click and touch listeners, triggers the
 * one-time channel exposure report and lays out the bubble after measuring it. ShareViewHolder
 * shrinks icons to 0.96 of their layout size and, when autoWidth is false, pins each cell to 62dp.
 * Callers such as ShareUnifyRecyclerView fill the public reportCallback, itemClickListener and
 * shareListener fields after construction and before the first bind.
 */
package com.sankuai.android.share.keymodule.SharePanel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.passport.onekeylogin.service.SharePoiAdapter;
import com.sankuai.android.share.ShareActivity;
import com.sankuai.android.share.ShareDrawables;
import com.sankuai.android.share.ShareIds;
import com.sankuai.android.share.ShareLayoutIds;
import com.sankuai.android.share.bean.AppBean;
import com.sankuai.android.share.bean.ShareExtData;
import com.sankuai.android.share.common.util.ShareImageUtils;
import com.sankuai.android.share.interfaces.ShareStatusListener;
import com.sankuai.android.share.interfaces.ShareView;
import com.sankuai.android.share.util.ShareLog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate cells and, when it is a ShareActivity, to look up bubble text and the
     * activity's own channel list.
     */
    public Context context;
    /**
     * Backing list, which getItemCount treats as empty when null; beans in it are changed in place
     * when bubble text is saved.
     */
    public List<AppBean> appList;
    // 气泡展示配置
    public HashMap<String, String> textMap;
    /**
     * True in grid mode, where cells keep the layout's width; false pins the cell container to
     * 62dp and sets the item root to WRAP_CONTENT.
     */
    public boolean autoWidth;

    public ReportCallback reportCallback;
    /**
     * Shared by every bind of this adapter, so the exposure report fires at most once per adapter
     * instance.
     */
    public final AtomicBoolean mvReported = new AtomicBoolean(false);
    public ItemClickListener itemClickListener;
    public ShareStatusListener shareListener;

    public interface ItemClickListener {

    }

    /**
     * Saves a caption onto a bean only when the list and text map are non-empty, the context is a
     * ShareActivity and the caption has 1 to 3 characters. For example, a 4-character caption is
     * left unset here but may still be saved after measuring in onBindViewHolder. Any exception
     * thrown in the loop is swallowed, so construction still completes.
     */
    public ShareAdapter(Context context, List<AppBean> appList, HashMap<String, String> textMap, boolean autoWidth) {
        this.context = context;
        this.appList = appList;
        this.textMap = textMap;
        this.autoWidth = autoWidth;
        // 预先保存不超过3个字的气泡文案
        if (appList != null && !appList.isEmpty() && textMap != null && !textMap.isEmpty() && context instanceof ShareActivity) {
            try {
                for (int i = 0; i < appList.size(); i++) {
                    AppBean bean = appList.get(i);
                    if (bean != null) {
                        String bubbleText = ((ShareActivity) context).getBubbleText(bean.getId(), bean.getCustomIconId());
                        if (!TextUtils.isEmpty(bubbleText) && bubbleText.length() <= 3) {
                            bean.setBubbleText(bubbleText);
                        }
                    }
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, final int position) {
        AppBean bean = null;
        if (baseViewHolder instanceof ShareViewHolder) {
            final ShareViewHolder holder = (ShareViewHolder) baseViewHolder;
            // Guards against stale positions. If the index is out of range or the entry is null,
            // nothing is bound, but the touch listener below is still attached.
            if (position >= 0 && position < getItemCount()) {
                bean = appList.get(position);
            }
            if (bean != null) {
                // Icon sources are tried in this order: a custom icon file, then a network URL for
                // channel id 262144, then the bean's drawable, then its resource id. Both Picasso
                // paths assign share_ic_base_share_default to the request before loading into
                // iconView.
                if (bean.hasCustomIconFileName()) {
                    RequestCreator requestCreator = Picasso
                            .m(holder.iconView.getContext())
                            .l(bean.getCustomIconFileName());
                    requestCreator.e();
                    requestCreator.f_3 = requestCreator.e = ShareDrawables.share_ic_base_share_default;
                    requestCreator.l(holder.iconView);
                } else if (bean.getId() == 262144 && !TextUtils.isEmpty(bean.getIconUrl())) {
                    // 指定渠道使用网络图标
                    RequestCreator requestCreator = Picasso
                            .m(holder.iconView.getContext())
                            .k(bean.getIconUrl());
                    requestCreator.e();
                    requestCreator.f_3 = requestCreator.e = ShareDrawables.share_ic_base_share_default;
                    requestCreator.l(holder.iconView);
                } else {
                    if (bean.getIcon() != null) {
                        holder.iconView.setImageDrawable(bean.getIcon());
                    } else {
                        holder.iconView.setImageResource(bean.getAppIcon());
                    }
                }
                holder.nameView.setText(bean.getAppName());
                if (!autoWidth) {
                    baseViewHolder.itemView.findViewById(ShareIds.share_item_root).getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }

                // A new click listener is built on every bind, so the bean it holds always matches
                // the current position.
                holder.itemView.setOnClickListener(new SharePanelClickListener(this, bean, 0));
                // 保证上报只进行一次
                if (mvReported.compareAndSet(false, true)) {
                    if (reportCallback != null) {
                        if (context instanceof ShareActivity) {
                            ((SharePoiAdapter) reportCallback).reportShareChannels(((ShareActivity) context).appList);
                            ShareLog.log("分享面板MV-ShareActivity方式上报MV");
                        } else {
                            ((SharePoiAdapter) reportCallback).reportShareChannels(appList);
                            ShareLog.log("分享面板MV-ShareFragment方式上报MV");
                        }
                        // 处理MV上报
                        if (shareListener != null && shareListener instanceof ShareView) {
                            new ShareExtData();
                            ((ShareView) shareListener).show();
                        }
                    }
                }

                // 气泡宽度超过32dp时隐藏，不满足展示条件时不占位
                if (context instanceof ShareActivity) {
                    final String bubbleText = ((ShareActivity) (context)).getBubbleText(bean.getId(), bean.getCustomIconId());
                    if (textMap != null && !textMap.isEmpty() && !TextUtils.isEmpty(bubbleText)) {
                        holder.bubbleView.setVisibility(View.VISIBLE);
                        holder.bubbleView.setText(bubbleText);

                        // The width is only known after layout, so the decision waits for the next
                        // global layout pass. The listener removes itself in both branches, so
                        // each registration runs once.
                        holder.bubbleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                int bubbleWidth = holder.bubbleView.getLayout().getWidth();
                                // 气泡宽度不超过32dp时保存气泡文案
                                if (bubbleWidth > 0 && bubbleWidth <= ShareImageUtils.dp2px(context, 32f)) {
                                    appList.get(position).setBubbleText(bubbleText);
                                }
                                if (bubbleWidth > 0 && bubbleWidth <= ShareImageUtils.dp2px(context, 32f)) {
                                    holder.bubbleView.setVisibility(View.VISIBLE);
                                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.bubbleView.getLayoutParams();
                                    // 左边距加上居中偏差值
                                    layoutParams.leftMargin += ShareImageUtils.dp2px(context, 15f) - holder.bubbleView.getWidth() / 2;
                                    holder.bubbleView.setLayoutParams(layoutParams);
                                    holder.bubbleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                } else {
                                    // A bubble that is too wide or unmeasured (width 0) becomes
                                    // INVISIBLE and keeps its space, unlike the GONE used when
                                    // there is no text.
                                    holder.bubbleView.setVisibility(View.INVISIBLE);
                                    holder.bubbleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                            }
                        });
                    } else {
                        holder.bubbleView.setVisibility(View.GONE);
                    }
                }
            }
            // Set on every holder, whether or not a bean was bound.
            baseViewHolder.itemView.setOnTouchListener(new ShareItemTouchListener(baseViewHolder));
        }
    }

    @Override
    public final int getItemCount() {
        return appList == null ? 0 : appList.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent without attaching it, since RecyclerView does the attaching.
        // autoWidth is passed so the holder can size the cell.
        return new ShareViewHolder(LayoutInflater.from(context).inflate(ShareLayoutIds.share_griditem_base_share, parent, false), autoWidth);
    }

    // 埋点上报
    public static interface ReportCallback {
        /**
         * Receives the channel list to report; it is invoked at most once per adapter through
         * mvReported.
         */
        void reportShareChannels(List<?> channels);
    }

    /**
     * Caches the icon, name and bubble views and applies the size changes once, at creation, so
     * rebinding does not compound them.
     */
    public static final class ShareViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public TextView bubbleView;

        public ShareViewHolder(View view, boolean autoWidth) {
            super(view);
            iconView = (ImageView) view.findViewById(ShareIds.share_image);
            nameView = (TextView) view.findViewById(ShareIds.share_name);
            bubbleView = (TextView) view.findViewById(ShareIds.share_shareBubbleTextView);
            // 图标尺寸缩小为0.96倍
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iconView.getLayoutParams();
            // The layout must give the icon fixed pixel dimensions for this to apply; for example,
            // 100px becomes 96px after truncation.
            layoutParams.width = (int) (layoutParams.width * 0.96f);
            layoutParams.height = (int) (layoutParams.height * 0.96f);
            iconView.setLayoutParams(layoutParams);

            ConstraintLayout.LayoutParams nameParams = (ConstraintLayout.LayoutParams) nameView.getLayoutParams();
            // Sets rather than adds the margin: 6dp scaled by 0.96 to match the smaller icon.
            nameParams.topMargin = (int) (ShareImageUtils.dp2px(nameView.getContext(), 6f) * 0.96f);
            nameView.setLayoutParams(nameParams);
            // 非网格模式下固定item宽度为62dp
            if (!autoWidth) {
                // The view found by ShareIds.linearLayout is a ConstraintLayout placed inside a
                // LinearLayout, hence the LinearLayout params cast.
                LinearLayout.LayoutParams layoutParams2 =
                        (LinearLayout.LayoutParams) ((ConstraintLayout) view.findViewById(ShareIds.linearLayout)).getLayoutParams();
                layoutParams2.width = ShareImageUtils.dp2px(view.getContext(), 62f);
            }
        }
    }
}
