/*
 * Shows a tip card that slides up over the bottom of an activity's content view, loads a POI image
 * into it, and removes itself after three seconds or on dismiss(). show() checks the activity and
 * creates a fresh instance, whose constructor builds the card views. showInternal() then attaches
 * the card, starts the image request and the entrance animation, and schedules the auto-dismiss on
 * a main-looper handler. dismiss() cancels that schedule, animates the card out, and detaches it
 * when the animation ends.
 */
package com.fenrevik.aiyum.feature.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.android.yoda.fragment.face.ViewClickDispatcher;
import com.meituan.android.yoda.fragment.face.FragmentActionRunnable;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.QueryMap;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.data.PoiTopImgDTO;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;
import com.fenrevik.aiyum.foundation.size.SizeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Simple bottom floating tip shown when an item is saved into the wishlist.
 *
 * The card shows:
 * - A POI image loaded from the POI top-image API
 * - Text "已保存到心愿单"
 * - A "查看" label with an arrow
 *
 * Behavior:
 * - Appears at the bottom of the page with slide-up + fade-in animation
 * - Auto-dismisses after 3 seconds with slide-down + fade-out animation
 */
public final class YumWishSavedTipDialog {

    public Context context;
    public FrameLayout container;
    public ImageView topImage;
    public TextView titleView;
    public TextView actionView;

    public DismissCallback dismissCallback;
    public String poiId;

    /**
     * Bound to the main looper, so the delayed dismiss runs on the UI thread whichever thread
     * created the tip.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept so dismiss() can remove it from the handler before it fires.
     */
    public FragmentActionRunnable dismissRunnable;

    public YumWishSavedTipDialog(Context context) {
        this.context = context;
        // An empty poiId means showInternal() makes no image request.
        this.poiId = "";
        buildContent();
    }

    /**
     * Show tip card anchored to the bottom of the activity content view.
     *
     * @param activity host activity
     * @param poiId POI ID used to load the card image
     */
    public static void show(Activity activity, String poiId) {
        if (activity == null) {
            LogHelper.log("YumWishSavedTipDialog", "Activity为空，无法显示弹窗");
            return;
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            LogHelper.log("YumWishSavedTipDialog", "Activity已销毁或正在结束，无法显示弹窗");
            return;
        }

        // Each call makes a new instance with its own card, so repeated calls add separate cards
        // at the same position.
        YumWishSavedTipDialog tip = new YumWishSavedTipDialog(activity);
        // A null poiId is stored as empty, which skips the image request.
        tip.poiId = poiId != null ? poiId : "";
        // With no dismiss callback, dismiss() never posts the UiActionRunnable for tips shown
        // through this method.
        tip.dismissCallback = null;
        tip.showInternal();
    }

    private void showInternal() {
        // show() always passes an Activity, so this check only stops instances built elsewhere
        // with another kind of context.
        if (context == null || !(context instanceof Activity)) {
            LogHelper.log("YumWishSavedTipDialog", "Context无效或不是Activity");
            return;
        }

        Activity activity = (Activity) context;
        ViewGroup rootView = activity.findViewById(android.R.id.content);
        if (rootView == null) {
            LogHelper.log("YumWishSavedTipDialog", "无法获取根视图");
            return;
        }

        int margin = SizeUtils.dp(30);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        lp.leftMargin = margin;
        lp.rightMargin = margin;

        // Bottom margin: safe area inset + spacing
        int defaultSpacing = SizeUtils.dp(132);
        // Example: if SizeUtils.dp(132) is 396 and the bottom system window inset is 126, the card
        // sits 522 pixels above the bottom.
        int safeBottom = 0;
        // Get the bottom inset for safe area
        WindowInsets insets = activity.getWindow()
                .getDecorView()
                .getRootWindowInsets();
        // Insets are null when the decor view is not attached to a window; the card then uses only
        // the fixed spacing.
        if (insets != null) {
            safeBottom = insets.getSystemWindowInsetBottom();
        }
        lp.bottomMargin = defaultSpacing + safeBottom;
        lp.gravity = Gravity.BOTTOM;

        // These params replace the 110dp height set in buildContent(), so the attached card is as
        // tall as its content.
        rootView.addView(container, lp);

        // Load POI image asynchronously if poiId is available
        if (poiId != null && !poiId.isEmpty()) {
            LogHelper.log("YumWishSavedTipDialog", "异步加载POI图片: " + poiId);

            WishPoiTopImageService topImageService =
                    YumNetworkService.create(WishPoiTopImageService.class);

            Map<String, String> queryParams = new HashMap<>();
            queryParams.put("poiId", poiId);

            Call<List<PoiTopImgDTO>> call =
                    topImageService.getTopImageURLStr(queryParams);
            // The callback holds this tip so that the response can reach topImage.
            call.enqueue(new TopImageCallback(this));
        }

        // Animation: slide up + fade in
        container.setTranslationY(rootView.getHeight());
        // Starting one root-height below its place makes the card slide in from off screen; if the
        // root has no height yet, the card only fades in.
        container.setAlpha(0f);
        container.animate()
                .translationY(0f)
                .alpha(1f)
                .setDuration(300)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .start();

        // Auto dismiss after 3 seconds
        dismissRunnable = new FragmentActionRunnable(this, 1);
        handler.postDelayed(dismissRunnable, 3000);
    }

    private void buildContent() {
        container = new FrameLayout(context);
        container.setBackgroundResource(R.drawable.bg_wish_tip_card);

        // Add shadow for more depth
        container.setElevation(SizeUtils.dp(10));
        // Elevation and translationZ add up, giving a total z of 20dp for the shadow.
        container.setTranslationZ(SizeUtils.dp(10));

        // Image (POI)
        topImage = new ImageView(context);
        topImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        topImage.setBackgroundResource(R.drawable.bg_album_card);
        // Clipping to the outline makes the image draw only inside the outline supplied by
        // ImageOutlineProvider.
        topImage.setClipToOutline(true);
        topImage.setOutlineProvider(new ImageOutlineProvider());

        // Title
        titleView = new TextView(context);
        titleView.setText("已保存到心愿单");
        titleView.setTextColor(Color.parseColor("#010626"));
        titleView.setTextSize(15f);
        titleView.setGravity(Gravity.CENTER_VERTICAL);

        // Action
        actionView = new TextView(context);
        actionView.setText("查看");
        actionView.setTextColor(Color.parseColor("#010626"));
        actionView.setTextSize(12f);
        actionView.setGravity(Gravity.CENTER);
        // 添加箭头指示符
        SpannableString spannable = new SpannableString("查看 ");
        Drawable arrowDrawable = context.getResources().getDrawable(R.drawable.ic_arrow_right);
        if (arrowDrawable != null) {
            int arrowSize = SizeUtils.dp(24);
            // ImageSpan sizes the arrow from the drawable bounds, so without setBounds it would
            // take no space; here it is 24dp square.
            arrowDrawable.setBounds(0, 0, arrowSize, arrowSize);
            ImageSpan imageSpan = new ImageSpan(arrowDrawable, ImageSpan.ALIGN_BASELINE);
            // The span covers only the trailing space, so the arrow replaces that space and
            // appears after the label without covering it.
            spannable.setSpan(imageSpan, spannable.length() - 1, spannable.length(), android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        actionView.setText(spannable);

        // The whole card is clickable
        container.setOnClickListener(new ViewClickDispatcher(this, 1));

        // Layout: container with horizontal LinearLayout-like FrameLayout
        int containerHeight = SizeUtils.dp(110);
        int imageSize = SizeUtils.dp(78);

        // Image on left
        FrameLayout.LayoutParams imgLp =
                new FrameLayout.LayoutParams(imageSize, imageSize);
        imgLp.leftMargin = SizeUtils.dp(16);
        imgLp.topMargin = SizeUtils.dp(16);
        imgLp.bottomMargin = SizeUtils.dp(16);
        container.addView(topImage, imgLp);

        // Title next to image
        FrameLayout.LayoutParams titleLp =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
        // Example: the 78dp image plus its 16dp margin plus a 20dp gap puts the title 114dp from
        // the card's left edge.
        titleLp.leftMargin = imageSize + SizeUtils.dp(16) + SizeUtils.dp(20);
        titleLp.gravity = Gravity.CENTER_VERTICAL;
        container.addView(titleView, titleLp);

        // Action on right with fixed width
        int actionWidth = SizeUtils.dp(120); // Fixed width for the action area
        FrameLayout.LayoutParams actLp =
                new FrameLayout.LayoutParams(
                        actionWidth, SizeUtils.dp(48));
        actLp.rightMargin = SizeUtils.dp(20);
        // The action block is a fixed 120dp by 48dp box at the right, 20dp from the edge, with its
        // text centered inside.
        actLp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        container.addView(actionView, actLp);

        // Container height
        FrameLayout.LayoutParams containerLp =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        containerHeight);
        container.setLayoutParams(containerLp);
    }

    public final void dismiss() {
        // Calling before show() or after the card has been removed does nothing.
        if (container == null || container.getParent() == null) {
            return;
        }

        // Cancel pending dismiss
        if (dismissRunnable != null) {
            // Removing the scheduled runnable means it cannot fire after this call.
            handler.removeCallbacks(dismissRunnable);
        }

        // Animation: slide down + fade out
        container.animate()
                .translationY(200f)
                .alpha(0f)
                .setDuration(300)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        // The card slides down 200 pixels while fading over 300 ms and stays
                        // attached until then; the parent is read again here because it may have
                        // been detached meanwhile.
                        ViewGroup parent =
                                (ViewGroup) container.getParent();
                        if (parent != null) {
                            parent.removeView(container);
                        }
                        // Work for the dismiss callback goes to ThreadUtil.runOnUiThread only when
                        // a callback is set; show() leaves it null.
                        if (dismissCallback != null) {
                            ThreadUtil.runOnUiThread(
                                    new UiActionRunnable(YumWishSavedTipDialog.this, 0));
                        }
                    }
                })
                .start();
    }

    public interface DismissCallback {
        void onDismiss();
    }

    /**
     * GET request to the POI top-picture list path, sending each map entry as a query parameter;
     * showInternal() sends only poiId.
     */
    public interface WishPoiTopImageService {
        @GET("/api/poi/poitoppiclist")
        Call<List<PoiTopImgDTO>> getTopImageURLStr(
                @QueryMap Map<String, String> params);
    }
}
