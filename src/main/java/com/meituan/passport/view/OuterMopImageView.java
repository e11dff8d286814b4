/*
 * Loads a remote image into a full-width header view through the plugin image loader, and shows a
 * bundled drawable when loading fails. loadImage hands a new ViewLoadCallback to the loader. The
 * callback either shows the bitmap stretched to the view or falls back to setTopPlaceholder.
 * Either way, it reports a model-view event whose "result" parameter marks success or failure.
 */
package com.meituan.passport.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.meituan.passport.DrawableIds;
import com.meituan.passport.plugins.BitmapTarget;
import com.meituan.passport.plugins.PluginManager;
import com.meituan.passport.utils.HomepageImageStore;
import com.meituan.passport.utils.LoginAnalytics;
import com.meituan.passport.utils.StatisticsReporter;
import com.meituan.passport.utils.Utils;
import com.squareup.picasso.SizeReadyCallback;

import java.util.HashMap;
import java.util.Objects;

public class OuterMopImageView extends AppCompatImageView implements HomepageImageStore.ImageListener {

    /**
     * Field initializers run after the super constructor, so getContext() already returns the
     * inflating context here; the constructor then registers this view as the helper's listener.
     */
    public final HomepageImageStore imageViewHelper = new HomepageImageStore(getContext());

    public final class ViewLoadCallback extends BitmapTarget {
        public final Context context;

        public final OuterMopImageView imageView1;

        public ViewLoadCallback(Context context, OuterMopImageView outerMopImageView) {
            this.context = context;
            this.imageView1 = outerMopImageView;
        }

        @Override
        public final void onBitmapLoaded(Bitmap bitmap) {
            // FIT_XY stretches the bitmap to the view bounds and replaces the CENTER scale type a
            // prior placeholder may have set.
            this.imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
            this.imageView1.setImageBitmap(bitmap);
            LoginAnalytics q = LoginAnalytics.getInstance();
            Context context = this.context;
            Objects.requireNonNull(q);
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("result", "成功");
            StatisticsReporter.reportModelViewWithParams(context, "b_group_tls154zz_mv", "c_edycunb", hashMap);
        }

        @Override
        public final void onLoadFailed() {
            // Failure shows the bundled drawable instead of leaving the view empty.
            this.imageView1.setTopPlaceholder();
            Objects.requireNonNull(OuterMopImageView.this);
            HashMap hashMap = new HashMap<>();
            hashMap.put("code", 1);
            hashMap.put("message", "picasso 加载失败");
            LoginAnalytics q = LoginAnalytics.getInstance();
            Context context = this.context;
            Objects.requireNonNull(q);
            HashMap<String, Object> hashMap2 = new HashMap<>();
            // This uses the same event and page ids as the success path, so the two outcomes
            // differ only in the "result" value.
            hashMap2.put("result", "失败");
            StatisticsReporter.reportModelViewWithParams(context, "b_group_tls154zz_mv", "c_edycunb", hashMap2);
        }

        @Override
        public final void onSizeRequest(SizeReadyCallback sizeReadyCallback) {
            Context context = this.context;
            // The requested size is the display width in pixels by 240dp converted to pixels, for
            // example 240 × 3 = 720 px at density 3.
            sizeReadyCallback.b(context.getResources().getDisplayMetrics().widthPixels, Utils.dp2px(this.context, 240.0f));
        }
    }

    public final void setTopPlaceholder() {
        setScaleType(ImageView.ScaleType.CENTER);
        // Padding pushes the centered icon down by about 144dp.
        setPadding(0, Utils.dp2px(getContext(), 144.23f), 0, 0);
        setImageResource(DrawableIds.passport_ic_outer_top);
    }

    public final void loadImage(String str) {
        // Each call creates a fresh callback bound to this view.
        PluginManager.getInstance().getImageLoader().loadImage(str, new ViewLoadCallback(getContext(), this));
    }

    public OuterMopImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        imageViewHelper.listener = this;
    }
}
