/*
 * Carries a target, an object argument and an int argument into a Runnable whose taskId picks the
 * deferred action that run performs. Task 0 passes a login failure message and code to the
 * OneKeyLoginPresenter's LoadingView through handleLoginFail, and notifyLoginFail posts it through
 * runOnMain. Any other id sizes one PosterImageAdapter item after layout. It widens the image to a
 * minimum, centres the first item with padding, sets the item's side margins and marks the holder
 * loaded.
 */
package com.meituan.passport.onekeylogin;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.passport.login.fragment.presenter.LoadingView;
import com.meituan.passport.presenter.BasePresenter;
import com.sankuai.android.share.common.CarouselCallback;
import com.sankuai.android.share.common.PosterFragment;
import com.sankuai.android.share.common.util.PosterImageAdapter;
import com.sankuai.android.share.common.util.ShareImageUtils;

public final class ArgsTaskRunnable implements Runnable {
    public final Object target;
    public final Object argument;
    public final int intArgument;
    public final int taskId;
    public ArgsTaskRunnable(Object target, Object argument, int intArgument, int taskId) {
        this.taskId = taskId;
        this.target = target;
        this.argument = argument;
        this.intArgument = intArgument;
    }

    @Override
    public final void run() {
        switch (taskId) {
            case 0: {
                BasePresenter presenter = (OneKeyLoginPresenter) target;
                String message = (String) argument;
                int code = intArgument;
                ((LoadingView) presenter.view).handleLoginFail(message, code);
                return;
            }

            // default sits on case 1, so every taskId other than 0 runs the poster branch.
            default:
            case 1: {
                PosterImageAdapter self = (PosterImageAdapter) target;
                PosterImageAdapter.ImageViewHolder holder = (PosterImageAdapter.ImageViewHolder) argument;
                final int pos = intArgument;
                java.util.Objects.requireNonNull(self);
                final int width = holder.imageView.getWidth();
                // With a width of 0 or less nothing is resized and holder.loaded is not set.
                if (width > 0) {
                    try {
                        int mStandardWidth = ShareImageUtils.dp2px(self.context, 150.0f);
                        // realWidth is the larger of the measured width and the 150 dp floor. For
                        // example, with a 450 px floor a 300 px image becomes 450 px, while a 600
                        // px image keeps 600.
                        int realWidth = width >= mStandardWidth ? width : mStandardWidth;
                        //拉伸不够，设置实际宽度
                        if (realWidth != width) {
                            final ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
                            layoutParams.width = realWidth;
                            holder.imageView.setLayoutParams(layoutParams);
                        }

                        //滚动到中间
                        if (pos == 0) {
                            // Equal left and right padding centres the first item. With
                            // availableWidth 1080 and realWidth 450, each side gets (1080 - 450) /
                            // 2 = 315.
                            int offset = (self.availableWidth - realWidth) / 2;
                            self.recyclerView.setPadding(offset, 0, offset, 0);
                            self.recyclerView.scrollToPosition(0);
                            CarouselCallback callback = (CarouselCallback) self.listener;
                            PosterFragment.updateIndicators(callback.panel, callback.indicatorLayout, 0);
                        }

                        //设置margin
                        float marginValue = (realWidth * (1 - 0.9f)) / 2.0f;
                        // With realWidth 450 and 16 dp as 48 px, marginValue is 450 * 0.1 / 2 =
                        // 22.5, and horizontalMargin is round((48 - 22.5) / 2) = round(12.75) =
                        // 13.
                        final int horizontalMargin = Math.round((ShareImageUtils.dp2px(self.context, 16.0f) - marginValue) / 2.0f);

                        final ViewGroup.LayoutParams itemLayoutParams = holder.itemView.getLayoutParams();
                        // Margins are written only when the item's params are
                        // RecyclerView.LayoutParams, and requestLayout makes them apply.
                        if (itemLayoutParams instanceof RecyclerView.LayoutParams)  {
                            ((RecyclerView.LayoutParams)itemLayoutParams).leftMargin = horizontalMargin;
                            ((RecyclerView.LayoutParams)itemLayoutParams).rightMargin = horizontalMargin;
                            holder.itemView.requestLayout();
                        }
                    } catch (Exception ignored) {
                    }
                    // This is set after the try, so an exception in the sizing steps still marks
                    // the holder loaded.
                    holder.loaded = true;
                }
            }
        }
    }
}
