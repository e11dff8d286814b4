/*
 * Shows the bottom share panel as a DialogFragment, laying out channel icons, an optional image
 * preview, a title and optional panel text. onViewCreated picks one of three layouts: a
 * five-column grid in unified mode, a single row or grid, or two rows split into enabled and other
 * channels. The layout choice depends on how many channels the adapter holds and how they divide
 * between the two rows. Both dismiss calls are overridden to play a slide-out animation first.
 * When that animation ends, finishOnDismiss performs the real DialogFragment dismissal and may
 * finish the host activity. dismissedWithLoss records which path started the close and is passed
 * on to dismissCallback from onDismiss.
 */
package com.sankuai.android.share.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.util.ScreenUtils;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.ui.widget.RoundFrameLayout;
import com.sankuai.android.share.R;
import com.sankuai.android.share.ShareActivity;
import com.sankuai.android.share.PicassoShareTarget;
import com.sankuai.android.share.bean.AppBean;
import com.sankuai.android.share.bean.PanelTextConfig;
import com.sankuai.android.share.common.util.PanelTextCallback;
import com.sankuai.android.share.common.util.PanelTextClickListener;
import com.sankuai.android.share.common.util.ShareImageUtils;
import com.sankuai.android.share.common.util.ShareInitRegistry;
import com.sankuai.android.share.common.util.ShareFeatures;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.keymodule.SharePanel.ShareUnifyRecyclerView;
import com.sankuai.android.share.keymodule.SharePanel.ShareAdapter;
import com.sankuai.android.share.keymodule.SharePanel.SpacingItemDecoration;
import com.sankuai.android.share.util.ChannelUtils;
import com.sankuai.android.share.util.ShareConstants;
import com.sankuai.android.share.util.StatisticsHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareDialog extends DialogFragment {

    /**
     * In the long-image path it is cast to PicassoShareTarget.DismissHandler to read the image URL
     * and share id for an exposure event.
     */
    public ShareResultListener resultListener;
    public static final int RESULT_NONE = 0;
    /**
     * Read by finishOnDismiss; when true, the host activity is finished together with the dialog.
     */
    public boolean finishActivityOnDismiss = false;

    public RecyclerView shareRecycler;

    public ShareCallback shareListener;

    public String title;

    /**
     * Chooses between the full-width, bottom-cropped preview and the centred, wrap-content preview
     * in showShareImage.
     */
    public boolean longImage;

    /**
     * A bitmap assigned before the view exists; onViewCreated passes it to showShareImage once the
     * preview views are found.
     */
    public Bitmap pendingBitmap;

    public ImageView shareImage;

    public ShareAdapter.ItemClickListener thirdChannelListener;

    public ShareAdapter.ReportCallback funcChannelListener;

    public RoundFrameLayout shareImageContainer;

    public View rootView;

    /**
     * Receives the dismissedWithLoss flag from onDismiss.
     */
    public DismissCallback dismissCallback;

    public ShareAdapter panelAdapter;
    public TextView titleView;
    /**
     * True when the close began with dismissAllowingStateLoss, false after dismiss, dismissQuietly
     * or dismissAndFinish.
     */
    public boolean dismissedWithLoss;

    /**
     * getTargetPanel decides which dialog binds it: TARGET_PANEL_MAIN here, TARGET_PANEL_POSTER in
     * the poster subclass.
     */
    public PanelTextConfig panelTextConfig = null;

    /**
     * Both helpers clear dismissedWithLoss and animate out. dismissAndFinish also makes
     * finishOnDismiss close the host activity.
     */
    public final void dismissQuietly() {
        dismissedWithLoss = false;
        playDismissAnimation();
    }

    public final void dismissAndFinish() {
        dismissedWithLoss = false;
        finishActivityOnDismiss = true;
        playDismissAnimation();
    }

    /**
     * The dialog is only dismissed from the animation's end callback. If rootView or either
     * animated view is missing, the method returns and the dialog stays open.
     */
    public final void playDismissAnimation() {
        if (rootView == null || rootView.findViewById(R.id.share_layout) == null || rootView.findViewById(R.id.share_bg) == null) {
            return;
        }
        // Moves the panel down by its own full height in 200 ms. fillAfter keeps it off-screen
        // until the real dismissal runs, instead of snapping back.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(200);
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        rootView.findViewById(R.id.share_layout).startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Virtual call, so a subclass override such as the poster dialog's runs here as
                // well.
                finishOnDismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Fades the dimmed background out over the same 200 ms as the slide.
        Animation animation2 = new AlphaAnimation(1, 0f);
        animation2.setDuration(200);
        animation2.setFillAfter(true);
        animation2.setFillEnabled(true);
        rootView.findViewById(R.id.share_bg).startAnimation(animation2);
    }

    /**
     * Requires panelTextConfig and rootView to be non-null. A click handler for the content area
     * is registered only when copying is enabled and there is content to copy. A missing toast
     * text falls back to the built-in copy-success string, and a shorter form of it is also passed
     * to the listener.
     */
    public final void setupPanelTextAction(PanelTextCallback callback) {
        String content = panelTextConfig.getContent();
        String operationText = panelTextConfig.getPosterCopyContentToast();
        if (panelTextConfig.isCopyContent() && !TextUtils.isEmpty(content)) {
            View view = rootView;
            if (TextUtils.isEmpty(operationText)) {
                operationText = getContext().getText(R.string.share_copy_success).toString();
            }
            String operationTextShort = operationText.length() > 8 ? operationText.substring(0, 7) : operationText;
            ShareInitRegistry.register(view.getContext(), "com.meituan.share.panelTextArea", content, "YOUR_PRIVACY_TOKEN", new PanelTextClickListener(view, operationText, operationTextShort, callback, content));
        }
    }

    /**
     * Fills the title, description and content views through setHtmlText, which hides any view
     * whose text is empty.
     */
    public final void bindPanelText(View view) {
        TextView title = view.findViewById(R.id.poster_panel_title);
        TextView desc = view.findViewById(R.id.poster_panel_desc);
        TextView content = view.findViewById(R.id.poster_panel_content);
        LinearLayout contentArea = view.findViewById(R.id.content_ll);
        setHtmlText(panelTextConfig.getTitle(), title);
        setHtmlText(panelTextConfig.getDesc(), desc);
        setHtmlText(panelTextConfig.getContent(), content);
        // The content area becomes visible only when the view exists and the config has content.
        if (contentArea == null || TextUtils.isEmpty(panelTextConfig.getContent())) {
            return;
        }
        contentArea.setVisibility(View.VISIBLE);
        // When there is no visible title, the content area's top margin is set to zero so it
        // starts at the top of the block.
        if (title == null || TextUtils.isEmpty(title.getText())) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentArea.getLayoutParams();
            layoutParams.topMargin = 0;
        }
    }

    /**
     * Works before or after the view exists: if the recycler is already found the adapter is
     * attached now, otherwise onViewCreated attaches it.
     */
    public final void setPanelAdapter(ShareAdapter panelAdapter) {
        this.panelAdapter = panelAdapter;
        if (shareRecycler != null) {
            shareRecycler.setAdapter(panelAdapter);
        }
    }

    /**
     * Does nothing unless the fragment is attached to an activity. It expects shareImage and
     * shareImageContainer to have been found in onViewCreated.
     */
    public final void showShareImage(Bitmap bitmap) {
        if (getActivity() == null || !isAdded()) {
            return;
        }
        // A null bitmap only hides the preview container.
        if (bitmap == null) {
            shareImageContainer.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams source = shareImage.getLayoutParams();
            // With any other parent layout type the method returns without changing the preview or
            // its visibility.
            if (!(source instanceof FrameLayout.LayoutParams)) {
                return;
            }

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) source;
            Bitmap actualBitmap;
            if (longImage) {
                // A missing context or a zero-sized bitmap gives no preview, and the early return
                // below leaves the container as it was.
                if (getContext() == null || bitmap.getHeight() <= 0 || bitmap.getWidth() <= 0) {
                    actualBitmap = null;
                } else {
                    int maxHeightDp = 96;
                    Bitmap dstBitmap = bitmap;
                    int maxHeightPx = ShareImageUtils.dp2px(getContext(), maxHeightDp);
                    // Scales the image to the screen width. For example, a 540 x 2000 bitmap on a
                    // 1080 px wide screen gets ratio 2.0 and becomes 1080 x 4000.
                    float ratio = (float) ScreenUtils.getScreenWidth(getContext()) / dstBitmap.getWidth();
                    Matrix scale = new Matrix();
                    scale.postScale(ratio, ratio);
                    actualBitmap = Bitmap.createBitmap(dstBitmap, 0, 0, dstBitmap.getWidth(), dstBitmap.getHeight(), scale, false);
                    // keep only the bottom part of the scaled image
                    if (actualBitmap != null && actualBitmap.getHeight() > maxHeightPx) {
                        Bitmap temp = actualBitmap;
                        // If maxHeightPx is 288, the 1080 x 4000 bitmap is cut from y = 3712,
                        // leaving a 1080 x 288 strip.
                        actualBitmap = Bitmap.createBitmap(temp, 0, temp.getHeight() - maxHeightPx, temp.getWidth(), maxHeightPx, null, false);
                        // createBitmap can return its source when the region covers all of it, so
                        // only a distinct intermediate, never the caller's bitmap, is recycled.
                        if (temp != actualBitmap && temp != bitmap) {
                            temp.recycle();
                        }
                    }
                }
                if (actualBitmap == null) {
                    return;
                }
                // The exposure event needs both a listener and initialised statistics. An empty
                // URL or share id is sent as "-999".
                if (resultListener != null) {
                    PicassoShareTarget.DismissHandler resultHandler = (PicassoShareTarget.DismissHandler) resultListener;
                    if (Statistics.isInitialized()) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("url", TextUtils.isEmpty(resultHandler.outer.imageUrl) ? "-999" : resultHandler.outer.imageUrl);
                        ShareActivity activity = resultHandler.outer.shareActivity;
                        map.put("id", !TextUtils.isEmpty(ShareConstants.getShareId(activity, null, activity.shareBean))
                                ? ShareConstants.getShareId(activity, null, resultHandler.outer.shareActivity.shareBean) : "-999");
                        StatisticsHelper.StatEvent builder = StatisticsHelper.createModelViewEvent("b_group_j69qw1v0_mv", map);
                        builder.val_cid = "c_group_85oqsn4n";
                        builder.report();
                    }
                }
                // The strip fills the width with no margins. Its height is fixed to the bitmap's
                // pixel height, so FIT_XY does not distort it vertically.
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = actualBitmap.getHeight();
                layoutParams.topMargin = 0;
                layoutParams.bottomMargin = 0;
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
                shareImage.setImageBitmap(actualBitmap);
                shareImage.setLayoutParams(layoutParams);
                shareImage.setScaleType(ImageView.ScaleType.FIT_XY);
                // A no-op listener makes the preview clickable so it takes taps itself.
                shareImage.setOnClickListener(v -> {
                });
            } else {
                // A short image keeps its own size, centred, with 8 dp margins and 10 dp below.
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.topMargin = ShareImageUtils.dp2px(getContext(), 8);
                layoutParams.bottomMargin = ShareImageUtils.dp2px(getContext(), 10);
                layoutParams.leftMargin = ShareImageUtils.dp2px(getContext(), 8);
                layoutParams.rightMargin = ShareImageUtils.dp2px(getContext(), 8);

                shareImage.setImageBitmap(bitmap);
                shareImage.setLayoutParams(layoutParams);
                // 等于照片原比例
                shareImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            // Reached in both branches once a bitmap has been set.
            shareImageContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Leaves a null view untouched and hides the view for empty text. Otherwise the text is parsed
     * as HTML.
     */
    public final void setHtmlText(String text, TextView content) {
        if (content == null) {
            return;
        }
        // Removes any click listener left by an earlier bind, whatever the new text is.
        content.setOnClickListener(null);
        if (!TextUtils.isEmpty(text)) {
            content.setVisibility(View.VISIBLE);
        } else {
            content.setVisibility(View.GONE);
            return;
        }
        Spanned spannedText = null;
        if (!TextUtils.isEmpty(text)) {
            // Legacy HTML mode. Stripping the other spans below drops links, sizes and styles from
            // the markup, so only the colours remain.
            spannedText = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
            // keep only the text colour spans
            if (spannedText instanceof SpannableStringBuilder) {
                Object[] spansFromModule = spannedText.getSpans(0, text.length(), Object.class);
                if (spansFromModule != null) {
                    for (Object s : spansFromModule) {
                        if (!(s instanceof ForegroundColorSpan)) {
                            ((SpannableStringBuilder) spannedText).removeSpan(s);
                        }
                    }
                }
            }
        }
        content.setText(spannedText);
    }

    /**
     * Used by the cancel button, the close button and the background. It reports a cancelled
     * result with no channel, then closes through the state-loss path.
     */
    public final View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (shareListener != null) {
                shareListener.onResult(ShareChannel.INVALID, ShareCallback.ShareStatus.CANCEL);
            }
            dismissAllowingStateLoss();
        }
    };

    /**
     * Calls DialogFragment's own dismissAllowingStateLoss through super, bypassing this class's
     * animated override, so it does not loop back into playDismissAnimation.
     */
    public void finishOnDismiss() {
        super.dismissAllowingStateLoss();
        if (finishActivityOnDismiss && getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Both progress helpers act only when the context is a FragmentActivity and do nothing for
     * other contexts.
     */
    public static void showProgress(Context context) {
        if (context instanceof FragmentActivity) {
            ProgressDialogFragment.showProgress(((FragmentActivity) context).getSupportFragmentManager());
        }
    }

    public static void hideProgress(Context context) {
        if (context instanceof FragmentActivity) {
            ProgressDialogFragment.dismissProgress(((FragmentActivity) context).getSupportFragmentManager());
        }
    }

    /**
     * Overridden so that a plain dismiss also animates out, and marks the close as not lost.
     */
    @Override
    public final void dismiss() {
        dismissedWithLoss = false;
        playDismissAnimation();
    }

    @Override
    public final void dismissAllowingStateLoss() {
        dismissedWithLoss = true;
        playDismissAnimation();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the dialog theme before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.share_ShareDialogTheme);
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog's dismiss listener and the share callback are passed in so cancel and
        // back-press can be routed through them.
        return new ShareCancelDialog(getContext(), getTheme(), new ShareDialogDismissListener(this), shareListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The enter animation starts only when share_image and share_bg are present in the
        // inflated layout.
        rootView = inflater.inflate(R.layout.share_dialog_fragment, container, false);
        if (rootView == null || rootView.findViewById(R.id.share_image) == null || rootView.findViewById(R.id.share_bg) == null) {
            return rootView;
        }
        // The panel slides up from one own-height below into place, slowing as it arrives, while
        // the background fades in over the same 200 ms.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(200);
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        animation.setInterpolator(getContext(), android.R.anim.decelerate_interpolator);
        rootView.findViewById(R.id.share_layout).startAnimation(animation);
        Animation animation2 = new AlphaAnimation(0, 1f);
        animation2.setDuration(200);
        animation2.setFillAfter(true);
        animation2.setFillEnabled(true);
        rootView.findViewById(R.id.share_bg).startAnimation(animation2);
        return rootView;
    }

    /**
     * dismissCallback is told before the base class finishes its own dismissal handling.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissCallback != null) {
            dismissCallback.onDismissed(dismissedWithLoss);
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView.LayoutManager layoutManager;
        shareRecycler = view.findViewById(R.id.share_recycle);
        // Unified mode always uses five columns and the separate cancel button.
        if (ShareFeatures.unifyEnabled) {
            layoutManager = new GridLayoutManager(getContext(), 5);
            shareRecycler.setLayoutManager(layoutManager);
            shareRecycler.setVisibility(View.VISIBLE);
            view.findViewById(R.id.share_cancel).setOnClickListener(cancelClickListener);
            view.findViewById(R.id.share_cancel).setVisibility(View.VISIBLE);
        } else {
            LinearLayout shareUnityChannelLayout = view.findViewById(R.id.share_unify_channel_view);
            View shareLine = view.findViewById(R.id.share_unify_line);
            ShareUnifyRecyclerView thirdChannelRecycleView = view.findViewById(R.id.rv_third_channel);
            ShareUnifyRecyclerView functionChannelRecycleView = view.findViewById(R.id.rv_func_channel);
            // Otherwise the titled header with a close button is shown, and the layout depends on
            // the adapter's item count.
            shareRecycler.addItemDecoration(new SpacingItemDecoration());
            view.findViewById(R.id.share_unify_title_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.share_panel_close).setOnClickListener(cancelClickListener);
            if (panelAdapter != null) {
                // Above five items, the channels are split by whether their ShareChannel is
                // enabled. Ids with no matching channel are left out of both lists.
                if (panelAdapter.getItemCount() > 5) {
                    ArrayList<AppBean> funcChannelData = new ArrayList<AppBean>();
                    ArrayList<AppBean> thirdChannelData = new ArrayList<AppBean>();
                    for (AppBean bean : panelAdapter.appList) {
                        ShareChannel shareChannel = ChannelUtils.getChannel(bean.getId());
                        if (shareChannel == null) {
                            continue;
                        }
                        if (shareChannel.enabled) {
                            thirdChannelData.add(bean);
                        } else {
                            funcChannelData.add(bean);
                        }
                    }
                    // A single horizontal row is used when there are at most 2 enabled channels,
                    // at most 1 other channel, or at most 6 in total. For example, 4 enabled and 3
                    // others (7 in total) give two rows, while 3 and 3 give one row.
                    if (thirdChannelData.size() <= 2 || funcChannelData.size() <= 1 || (thirdChannelData.size() + funcChannelData.size()) <= 6) {
                        shareRecycler.setVisibility(View.VISIBLE);
                        shareRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                        panelAdapter.autoWidth = false;
                    } else {
                        shareUnityChannelLayout.setVisibility(View.VISIBLE);
                        thirdChannelRecycleView.setVisibility(View.VISIBLE);
                        functionChannelRecycleView.setVisibility(View.VISIBLE);
                        // Balanced layout only when neither row has more than 5 items. Otherwise
                        // the divider's right margin is cleared.
                        boolean canBalance = thirdChannelData.size() <= 5 && funcChannelData.size() <= 5;
                        if (!canBalance) {
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) shareLine.getLayoutParams();
                            params.rightMargin = 0;
                        }
                        // Both rows get the longer row's size, so their items can be laid out to
                        // the same width.
                        int maxSize = Math.max(thirdChannelData.size(), funcChannelData.size());
                        thirdChannelRecycleView.setupShareList(getActivity(), thirdChannelData, canBalance, maxSize, null, thirdChannelListener, null);
                        functionChannelRecycleView.setupShareList(getActivity(), funcChannelData, canBalance, maxSize, funcChannelListener, thirdChannelListener, null);

                    }
                } else {
                    shareRecycler.setVisibility(View.VISIBLE);
                    shareRecycler.stopScroll();
                    shareRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
                    // Five or fewer items form one grid row with one column per item; for example,
                    // 4 items give 4 columns.
                    shareRecycler.setLayoutManager(new GridLayoutManager(getContext(), panelAdapter.getItemCount()));
                }
                // The bottom margin is applied only to the single-recycler layouts; the two-row
                // layout keeps the recycler hidden.
                if (shareRecycler.getVisibility() == View.VISIBLE) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) shareRecycler.getLayoutParams();
                    params.bottomMargin = ShareImageUtils.dp2px(getContext(), 45);
                }
            }
        }
        // This attaches an adapter that was set before the view existed. In the two-row case the
        // hidden recycler still receives it.
        if (panelAdapter != null) {
            shareRecycler.setAdapter(panelAdapter);
        }
        shareImage = view.findViewById(R.id.share_image); //单个图片的预览界面
        shareImageContainer = view.findViewById(R.id.share_image_container); //单个图片的预览界面的外层容器
        shareImage.setOnClickListener(v -> {
        });

        // Shown only now, because showShareImage needs the preview views found just above.
        if (pendingBitmap != null) {
            showShareImage(pendingBitmap);
        }
        view.findViewById(R.id.share_bg).setOnClickListener(cancelClickListener);
        titleView = view.findViewById(R.id.share_title);
        // Falls back to a built-in default title when none was set, and the title text goes
        // through the same HTML filtering as the panel text.
        setHtmlText(TextUtils.isEmpty(title) ? "分享至" : title, titleView);

        // Main-panel text gets no callback; the poster subclass passes its own for poster-targeted
        // text.
        if (panelTextConfig != null && panelTextConfig.getTargetPanel() == PanelTextConfig.TARGET_PANEL_MAIN) {
            bindPanelText(view);
            setupPanelTextAction(null);
        }
    }

    /**
     * Dialog that routes cancel to the fragment's dismiss listener when one is set, and reports
     * back-presses as cancelled shares.
     */
    public static final class ShareCancelDialog extends Dialog {
        public OnDismissListener dismissListener;
        public ShareCallback shareListener;

        public ShareCancelDialog(@NonNull Context context, @StyleRes int theme, OnDismissListener dismissListener, ShareCallback listener) {
            super(context, theme);
            this.dismissListener = dismissListener;
            shareListener = listener;
        }

        @Override
        public final void cancel() {
            // With a listener the dialog's own cancel is skipped, so closing follows the
            // listener's path instead.
            if (dismissListener != null) {
                dismissListener.onDismiss(this);
            } else {
                super.cancel();
            }
        }

        @Override
        public final void onBackPressed() {
            // The cancel result is reported before the base back handling runs.
            if (shareListener != null) {
                shareListener.onResult(ShareChannel.INVALID, ShareCallback.ShareStatus.CANCEL);
            }
            super.onBackPressed();
        }
    }

    public interface ShareResultListener {
    }

    /**
     * Receives the dismissedWithLoss flag, so true means the close came through
     * dismissAllowingStateLoss.
     */
    public interface DismissCallback {
        void onDismissed(boolean success);
    }
}
