/*
 * Bottom-sheet share panel built as a DialogFragment. onCreateView slides the content up and fades
 * the backdrop in, and onViewCreated sorts the adapter's apps into one or two channel rows and
 * sets the title and optional preview image. Each dismissal path (dismiss,
 * dismissAllowingStateLoss, dismissAndFinish) first sets the reportCancel and finishActivity
 * flags, then plays the reverse animation, and the end of that animation calls finishDismiss to
 * really close the fragment. Closing the dialog reaches onDismiss, which reads those flags
 * together with the host ShareActivity to decide whether to send a cancel click event and whether
 * to finish the activity. The nested ShareDialog reroutes cancel and back presses so that status
 * listeners hear CANCEL before the fragment's dismiss listener runs.
 */
package com.sankuai.android.share.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.meituan.multiprocess.MultiprocessUtils;
import com.dianping.util.ScreenUtils;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.ui.widget.RoundFrameLayout;
import com.meituan.passport.MiscClickListener;
import com.meituan.passport.converter.RequestCallbackAdapter;
import com.meituan.passport.utils.ShareClickListener;
import com.sankuai.android.share.ShareActivity;
import com.sankuai.android.share.ShareIds;
import com.sankuai.android.share.ShareLayoutIds;
import com.sankuai.android.share.ShareStyles;
import com.sankuai.android.share.bean.AppBean;
import com.sankuai.android.share.bean.SelectShareData;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.util.ShareImageUtils;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.interfaces.ShareStatusListener;
import com.sankuai.android.share.interfaces.ShareView;
import com.sankuai.android.share.keymodule.SharePanel.ShareAdapter;
import com.sankuai.android.share.keymodule.SharePanel.ShareUnifyRecyclerView;
import com.sankuai.android.share.keymodule.SharePanel.SpacingItemDecoration;
import com.sankuai.android.share.util.ChannelUtils;
import com.sankuai.android.share.util.ShareHelper;
import com.sankuai.android.share.util.StatisticsHelper;
import com.sankuai.android.share.util.ShareConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("WeakerAccess")
public class ShareDialogFragment extends DialogFragment {
    /**
     * Single-row channel list. It is shown only when the panel does not use the two-row layout,
     * though the adapter is attached to it in both cases.
     */
    public RecyclerView recyclerView;
    /**
     * Source of the channel list: onViewCreated splits its appList into rows, and it is also the
     * adapter of recyclerView.
     */
    public ShareAdapter shareAdapter;
    /**
     * Bitmap set before the view exists; onViewCreated passes it to showPreview once the preview
     * views have been looked up.
     */
    public Bitmap pendingBitmap;
    public View rootView;
    /**
     * Set by the owner; onDismiss casts it to RequestCallbackAdapter and reads a ShareActivity
     * from its target, so only such hosts work there.
     */
    public ShareDialogHost shareDialogHost;
    /**
     * Told when a full-width banner preview is about to be displayed; it is not called for the
     * centred preview.
     */
    public ShareDialogCallback previewCallback;
    /**
     * True only when the last dismissal came through dismissAllowingStateLoss; onDismiss sends the
     * cancel statistics event only in that case.
     */
    public boolean reportCancel;
    public ShareAdapter.ItemClickListener itemClickListener;
    public ShareAdapter.ReportCallback reportCallback;
    /**
     * Handed to the dialog and to both channel rows, and used by the cancel listener to report
     * CANCEL.
     */
    public ShareStatusListener shareStatusListener;
    public ImageView previewImage;
    public RoundFrameLayout previewContainer;
    public TextView titleView;
    /**
     * Set only by dismissAndFinish; finishDismiss then also finishes the hosting activity.
     */
    public boolean finishActivity;
    public LinearLayout unifyChannelView;
    /**
     * Selects the banner preview in showPreview, scaled to screen width and cut to its bottom
     * 96dp, instead of a centred image.
     */
    public boolean fullWidthPreview;
    /**
     * Style passed to setStyle; 0 equals DialogFragment.STYLE_NORMAL, so only the theme changes
     * the look.
     */
    public static final int DEFAULT_CODE;

    public ShareDialogFragment() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set here so that onCreateDialog can pass getTheme() to the custom dialog.
        this.setStyle(DEFAULT_CODE, ShareStyles.share_ShareDialogTheme);
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog calls this listener from cancel() instead of the framework cancel, so back
        // presses and other cancels go through it.
        DialogInterface.OnDismissListener listener = new DismissListener(this);
        return new ShareDialogFragment.ShareDialog(this.getContext(), this.getTheme(), listener, this.shareStatusListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ShareLayoutIds.share_dialog_fragment, container, false);
        this.rootView = view;
        final View root = this.rootView;
        // The enter animation runs only when the image, backdrop and content views all exist in
        // the inflated layout; otherwise the panel appears without animation.
        if (root != null && this.rootView.findViewById(ShareIds.share_image) != null && this.rootView.findViewById(ShareIds.share_bg) != null && this.rootView.findViewById(ShareIds.share_content_layout) != null) {
            // The offsets use type 1 (RELATIVE_TO_SELF): Y moves from one full own height below
            // its place to zero, so the content slides up from the bottom over 200 ms and
            // fill-after holds the end frame.
            TranslateAnimation translateAnimation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 1.0F, 1, 0.0F);
            translateAnimation.setDuration(200L);
            translateAnimation.setFillAfter(true);
            translateAnimation.setFillEnabled(true);
            translateAnimation.setInterpolator(this.getContext(), android.R.anim.decelerate_interpolator);
            this.rootView.findViewById(ShareIds.share_content_layout).startAnimation(translateAnimation);
            // The backdrop fades from transparent to opaque over the same 200 ms, in parallel with
            // the slide.
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
            alphaAnimation.setDuration(200L);
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setFillEnabled(true);
            this.rootView.findViewById(ShareIds.share_bg).startAnimation(alphaAnimation);
            ConcurrentHashMap cache = ShareHelper.configCache;
        }

        return view;
    }


    /**
     * Reverse of the enter animation; the real dismissal waits for the slide's onAnimationEnd.
     * When the layout, backdrop or content view is missing, no animation runs and finishDismiss is
     * not called from here.
     */
    public final void animateOut() {
        final View root = rootView;
        if (root != null && rootView.findViewById(ShareIds.share_layout) != null && rootView.findViewById(ShareIds.share_bg) != null && rootView.findViewById(ShareIds.share_content_layout) != null) {
            // Y goes from 0 to one own height, sliding the content down out of view.
            TranslateAnimation translateAnimation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 0.0F, 1, 1.0F);
            translateAnimation.setDuration(200L);
            translateAnimation.setFillAfter(true);
            translateAnimation.setFillEnabled(true);
            rootView.findViewById(ShareIds.share_content_layout).startAnimation(translateAnimation);
            // Only the slide's end triggers the real dismissal; the backdrop fade has no listener.
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public final void onAnimationStart(Animation animation) {
                }

                @Override
                public final void onAnimationRepeat(Animation animation) {
                }

                @Override
                public final void onAnimationEnd(Animation animation) {
                    // Runs after the 200 ms slide, so the fragment is removed only once the panel
                    // has left the screen.
                    ShareDialogFragment.this.finishDismiss();
                }
            });
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
            alphaAnimation.setDuration(200L);
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setFillEnabled(true);
            rootView.findViewById(ShareIds.share_bg).startAnimation(alphaAnimation);
            ConcurrentHashMap cache = ShareHelper.configCache;
        }

    }

    /**
     * Calls the superclass dismissAllowingStateLoss directly; the overridden version would start
     * animateOut again instead of closing.
     */
    public void finishDismiss() {
        super.dismissAllowingStateLoss();
        // getActivity() is null once the fragment is detached, and the finish is skipped then.
        if (this.finishActivity && this.getActivity() != null) {
            this.getActivity().finish();
        }

    }

    /**
     * Dismisses without a cancel report and also finishes the activity after the exit animation.
     */
    public final void dismissAndFinish() {
        this.reportCancel = false;
        this.finishActivity = true;
        this.animateOut();
    }

    @Override
    public final void dismiss() {
        this.reportCancel = false;
        this.animateOut();
    }

    @Override
    public final void dismissAllowingStateLoss() {
        this.reportCancel = true;
        this.animateOut();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.recyclerView = (RecyclerView)view.findViewById(ShareIds.share_recycle);
        this.unifyChannelView = (LinearLayout)view.findViewById(ShareIds.share_unify_channel_view);
        View shareUnifyLine = view.findViewById(ShareIds.share_unify_line);
        ShareUnifyRecyclerView thirdChannelView = (ShareUnifyRecyclerView)view.findViewById(ShareIds.rv_third_channel);
        ShareUnifyRecyclerView funcChannelView = (ShareUnifyRecyclerView)view.findViewById(ShareIds.rv_func_channel);
        // Hidden by default; only the single-row branch below makes it visible again.
        this.recyclerView.setVisibility(View.GONE);
        view.findViewById(ShareIds.share_unify_title_layout).setVisibility(View.VISIBLE);
        // The close button and the backdrop share cancelClickListener.
        view.findViewById(ShareIds.share_panel_close).setOnClickListener(this.cancelClickListener);

        if (this.shareAdapter != null) {
            List<AppBean> thirdChannelList = new ArrayList();
            List<AppBean> funcChannelList = new ArrayList();
            Iterator iterator = this.shareAdapter.appList.iterator();

            ShareChannel channel;
            // Apps whose id maps to no ShareChannel are left out of both rows; enabled channels go
            // to the first row and the rest to the second.
            while(iterator.hasNext()) {
                AppBean bean = (AppBean)iterator.next();
                channel = ChannelUtils.getChannel(bean.getId());
                if (channel == null) {
                    continue;
                }

                if (channel.enabled) {
                    thirdChannelList.add(bean);
                } else {
                    funcChannelList.add(bean);
                }
            }

            // Two rows are used when at least two enabled channels exist and getShareMode() is not
            // 101. With the base getShareMode() returning 100, only the count matters unless a
            // subclass overrides it.
            if (thirdChannelList.size() >= 2 && this.getShareMode() != 101) {
                this.unifyChannelView.setVisibility(View.VISIBLE);
                thirdChannelView.setVisibility(View.VISIBLE);
                funcChannelView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams thirdChannelParams = (LinearLayout.LayoutParams)thirdChannelView.getLayoutParams();
                LinearLayout.LayoutParams funcChannelParams = (LinearLayout.LayoutParams)funcChannelView.getLayoutParams();
                // Keeps a 2dp gap between the two rows.
                funcChannelParams.topMargin = ShareImageUtils.dp2px(this.getContext(), 2.0F);
                // xEqual holds when both rows have at most five items. In that case the rows get
                // side margins; otherwise the margins are cleared so longer rows use the full
                // width.
                boolean xEqual = thirdChannelList.size() <= 5 && funcChannelList.size() <= 5;
                if (!xEqual) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)shareUnifyLine.getLayoutParams();
                    layoutParams.rightMargin = 0;
                    thirdChannelParams.rightMargin = 0;
                    funcChannelParams.rightMargin = 0;
                    thirdChannelParams.leftMargin = 0;
                    funcChannelParams.leftMargin = 0;
                } else {
                    // Example: if dp2px(16) returns 48 px, 48 * 0.96 = 46.08, which is truncated
                    // to 46 px on each side.
                    int margin = (int)((float) ShareImageUtils.dp2px(this.getContext(), 16.0F) * 0.96F);
                    thirdChannelParams.rightMargin = margin;
                    funcChannelParams.rightMargin = margin;
                    thirdChannelParams.leftMargin = margin;
                    funcChannelParams.leftMargin = margin;
                }

                // Both rows receive the larger count, so they are laid out against the same item
                // count; e.g. 3 enabled and 4 other channels give 4 for both.
                int countNum = Math.max(thirdChannelList.size(), funcChannelList.size());
                // Only the second row receives reportCallback; the first row is given null.
                thirdChannelView.setupShareList(this.getActivity(), thirdChannelList, xEqual, countNum, (ShareAdapter.ReportCallback)null, this.itemClickListener, this.shareStatusListener);
                funcChannelView.setupShareList(this.getActivity(), funcChannelList, xEqual, countNum, this.reportCallback, this.itemClickListener, this.shareStatusListener);
            } else {
                // Single-row fallback: totalSize counts only apps with a known channel, e.g. 1
                // enabled plus 3 others gives 4.
                int listSize = thirdChannelList.size();
                int totalSize = funcChannelList.size() + listSize;
                this.recyclerView.setVisibility(View.VISIBLE);
                SpacingItemDecoration decoration = new SpacingItemDecoration();
                decoration.compactSpacing = true;
                this.recyclerView.addItemDecoration(decoration);
                // One to five items fill a grid with one column per item and autoWidth on, e.g. 4
                // items give 4 equal columns. Zero or more than five items use a horizontal list
                // (orientation 0) instead.
                if (totalSize > 0 && totalSize <= 5) {
                    this.recyclerView.setLayoutManager(new GridLayoutManager(this.getContext(), totalSize));
                    this.shareAdapter.autoWidth = true;
                } else {
                    this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), 0, false));
                    this.shareAdapter.autoWidth = false;
                }

                ((ViewGroup.MarginLayoutParams)this.recyclerView.getLayoutParams()).bottomMargin = ShareImageUtils.dp2px(this.getContext(), 45.0F);
            }
        }

        if (this.shareAdapter != null) {
            // The adapter is attached even in the two-row case, where recyclerView stays hidden.
            this.recyclerView.setAdapter(this.shareAdapter);
        }

        this.previewImage = (ImageView)view.findViewById(ShareIds.share_image);
        this.previewContainer = (RoundFrameLayout)view.findViewById(ShareIds.share_image_container);
        // Default click handler for the preview; banner mode in showPreview replaces it.
        this.previewImage.setOnClickListener(ShareClickListener.SHARE);
        // A bitmap supplied before the view existed is shown now, because showPreview dereferences
        // previewImage and previewContainer, which were just assigned.
        if (this.pendingBitmap != null) {
            this.showPreview(this.pendingBitmap);
        }

        view.findViewById(ShareIds.share_bg).setOnClickListener(this.cancelClickListener);
        this.titleView = (TextView)view.findViewById(ShareIds.share_title);
        String title = null;
        // title is null at this point, so TextUtils.isEmpty is true and the default string is
        // used.
        if (TextUtils.isEmpty(title)) {
            title = "分享至";
        }

        if (this.titleView != null) {
            this.titleView.setOnClickListener(null);
            if (!TextUtils.isEmpty(title)) {
                this.titleView.setVisibility(View.VISIBLE);
                Spanned fromHtml = null;
                if (!TextUtils.isEmpty(title)) {
                    // Flag 0 is Html.FROM_HTML_MODE_LEGACY.
                    fromHtml = Html.fromHtml(title,0);
                    // Spans can be removed only from a SpannableStringBuilder result. Every span
                    // except ForegroundColorSpan is dropped, so HTML text colour is kept while
                    // other styling is lost.
                    if (fromHtml instanceof SpannableStringBuilder) {
                        Object[] spans = fromHtml.getSpans(0, title.length(), Object.class);
                        if (spans != null) {
                            int length = spans.length;

                            for(int index = 0; index < length; ++index) {
                                Object span = spans[index];
                                if (!(span instanceof ForegroundColorSpan)) {
                                    ((SpannableStringBuilder)fromHtml).removeSpan(span);
                                }
                            }
                        }
                    }
                }

                this.titleView.setText(fromHtml);
            } else {
                this.titleView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Returns 100. onViewCreated treats 101 as forcing the single-row layout, so subclasses can
     * override this to pick the mode.
     */
    public int getShareMode() {
        return 100;
    }

    /**
     * Does nothing unless the fragment is added to an activity, and a null bitmap hides the
     * preview container. The image is placed only when its layout params are
     * FrameLayout.LayoutParams; with any other params nothing changes.
     */
    public final void showPreview(final Bitmap previewBitmap) {
        if (this.getActivity() != null && this.isAdded()) {
            if (previewBitmap == null) {
                this.previewContainer.setVisibility(View.GONE);
            } else {
                ViewGroup.LayoutParams lp = this.previewImage.getLayoutParams();
                if (lp instanceof FrameLayout.LayoutParams) {
                    Bitmap targetBitmap = previewBitmap;
                    FrameLayout.LayoutParams imageLp = (FrameLayout.LayoutParams)lp;
                    if (this.fullWidthPreview) {
                        // In banner mode targetBitmap starts null, so a missing context or a
                        // zero-sized bitmap ends in the early return below.
                        targetBitmap = null;
                        // Scale to the screen width and keep only the bottom 96dp as a banner.
                        if (this.getContext() != null && previewBitmap.getHeight() > 0 && previewBitmap.getWidth() > 0) {
                            int height = ShareImageUtils.dp2px(this.getContext(), 96.0F);
                            float targetWidth = (float) ScreenUtils.getScreenWidth(this.getContext());
                            float bitmapWidth = (float)previewBitmap.getWidth();
                            // Example: a 540 x 400 bitmap on a 1080 px wide screen gives
                            // scaleRatio 2.0 and a 1080 x 800 scaled bitmap.
                            float scaleRatio = targetWidth / bitmapWidth;
                            Matrix scaleMatrix = new Matrix();
                            scaleMatrix.postScale(scaleRatio, scaleRatio);
                            targetBitmap = Bitmap.createBitmap(previewBitmap, 0, 0, previewBitmap.getWidth(), previewBitmap.getHeight(), scaleMatrix, false);
                            // Only taller results are cropped. With a 96dp height of 288 px, the
                            // 800 px bitmap keeps rows 512 to 799; a bitmap of 288 px or less is
                            // used whole.
                            if (targetBitmap != null && targetBitmap.getHeight() > height) {
                                Bitmap cropBitmap = Bitmap.createBitmap(targetBitmap, 0, targetBitmap.getHeight() - height, targetBitmap.getWidth(), height, (Matrix)null, false);
                                // createBitmap can return its source unchanged. The scaled bitmap
                                // is recycled only when a separate crop was made and it is not the
                                // caller's bitmap.
                                if (targetBitmap != cropBitmap) {
                                    if (targetBitmap != previewBitmap) {
                                        targetBitmap.recycle();
                                    }
                                    targetBitmap = cropBitmap;
                                }
                            }
                        }

                        // Returning here leaves the container's visibility unchanged.
                        if (targetBitmap == null) {
                            return;
                        }

                        if (this.previewCallback != null) {
                            this.previewCallback.onBannerPreviewShown();
                        }

                        // Width follows the parent and height equals the cropped bitmap, drawn
                        // with FIT_XY and no margins.
                        imageLp.width = FrameLayout.LayoutParams.MATCH_PARENT;
                        imageLp.height = targetBitmap.getHeight();
                        imageLp.topMargin = 0;
                        imageLp.bottomMargin = 0;
                        imageLp.leftMargin = 0;
                        imageLp.rightMargin = 0;
                        this.previewImage.setImageBitmap(targetBitmap);
                        this.previewImage.setLayoutParams(imageLp);
                        this.previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
                        // The banner click replaces the default SHARE listener set in
                        // onViewCreated.
                        this.previewImage.setOnClickListener(new MiscClickListener(this, 3));
                    } else {
                        // Centred mode shows the caller's bitmap unchanged, wrapped with 8dp
                        // margins and 10dp at the bottom.
                        imageLp.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                        imageLp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                        imageLp.gravity = Gravity.CENTER;
                        imageLp.topMargin = ShareImageUtils.dp2px(this.getContext(), 8.0F);
                        imageLp.bottomMargin = ShareImageUtils.dp2px(this.getContext(), 10.0F);
                        imageLp.leftMargin = ShareImageUtils.dp2px(this.getContext(), 8.0F);
                        imageLp.rightMargin = ShareImageUtils.dp2px(this.getContext(), 8.0F);
                        this.previewImage.setImageBitmap(targetBitmap);
                        this.previewImage.setLayoutParams(imageLp);
                        this.previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }

                    this.previewContainer.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Runs when the dialog closes. Apps with id 512 or 2 skip both the report and the activity
     * finish. Otherwise a cancel event is sent when reportCancel is set, and the host activity is
     * finished unless its current app id is 8192.
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        ShareDialogHost host = this.shareDialogHost;
        if (host != null) {
            boolean reportCancel = this.reportCancel;
            // The host must be a RequestCallbackAdapter whose target is a ShareActivity; any other
            // host throws ClassCastException here.
            ShareActivity activity = (ShareActivity) ((RequestCallbackAdapter) host).getTarget();
            // Stays -1 when no app is selected, and that value is then passed to
            // ChannelUtils.getChannel for the share id.
            int channelId = -1;
            AppBean currentApp = activity.currentApp;
            if (currentApp != null) {
                channelId = currentApp.getId();
                if (channelId == 512 || channelId == 2) {
                    super.onDismiss(dialog);
                    return;
                }
            }

            // When Statistics is not initialized the event is skipped, but the finish logic below
            // still runs.
            if (Statistics.isInitialized() && reportCancel) {
                Context baseContext = activity.getBaseContext();
                String type = activity.type;
                ShareBaseBean shareBean = activity.shareBean;
                String pageName = activity.pageName;
                HashMap map = MultiprocessUtils.mapOf("title", "\u53d6\u6d88", "title_name",
                        "\u53d6\u6d88");
                // Absent values are reported as "-999" throughout the map.
                map.put("bg_name", shareBean != null && !TextUtils.isEmpty(shareBean.getBgName()) ? shareBean.getBgName() : "-999");
                map.put("bu_name", ShareConstants.getBuName(shareBean));
                map.put("url", shareBean != null && !TextUtils.isEmpty(shareBean.getUrl()) ? shareBean.getUrl() : "-999");
                map.put("type", type);
                map.put("wxapp", "");
                map.put("share_id", ShareConstants.getShareId(baseContext, ChannelUtils.getChannel(channelId), shareBean));
                map.put("cid", ShareConstants.getCid(shareBean));
                map.put("pagenm", pageName);
                map.put("appshare", "");
                map.put("mt_aurl", "-999");
                map.put("qr_code_id", ShareConstants.getQrCodeId(shareBean));
                map.put("sort_type", ShareConstants.getSortType(shareBean));
                map.put("qrcode_url", ShareConstants.getQrCodeUrl(shareBean));
                map.put("is_custom_medium", shareBean != null && shareBean.isCustomMedium());
                Object trace = ShareConstants.getTrace(shareBean);
                map.put("trace", trace == null ? "-999" : trace);
                map.put("haveicon", "-999");
                map.put("sub_channel", "-999");
                ShareConstants.addExtraParams("b_Z6rip", map);
                StatisticsHelper.StatEvent builder = StatisticsHelper.createClickEvent("b_Z6rip", map);
                builder.val_cid = "c_sxr976a";
                builder.report();
            }

            // Read again from the activity; the activity stays open only when the current app id
            // is 8192.
            AppBean lastApp = activity.currentApp;
            if (lastApp == null || lastApp.getId() != 8192) {
                activity.finish();
            }
        }

        super.onDismiss(dialog);
    }

    /**
     * Only a FragmentActivity context supplies a support FragmentManager; other contexts show no
     * progress dialog.
     */
    public static void showProgress(final Context context) {
        if (context instanceof FragmentActivity) {
            ProgressDialogFragment.showProgress(((FragmentActivity)context).getSupportFragmentManager());
        }

    }

    /**
     * Uses the same FragmentActivity check as showProgress, so pair the two calls with the same
     * context.
     */
    public static void dismissProgress(final Context context) {
        if (context instanceof FragmentActivity) {
            ProgressDialogFragment.dismissProgress(((FragmentActivity)context).getSupportFragmentManager());
        }

    }

    /**
     * Shared by the close button and the backdrop. It reports CANCEL, then closes through
     * dismissAllowingStateLoss so that onDismiss sends the cancel event.
     */
    public final View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            ShareCallback.ShareStatus status = ShareCallback.ShareStatus.CANCEL;
            ShareChannel channel = ShareChannel.INVALID;
            if (ShareDialogFragment.this.shareStatusListener != null) {
                // ShareView listeners get onShareComplete before the generic onStatus call.
                if (ShareDialogFragment.this.shareStatusListener instanceof ShareView) {
                    SelectShareData data = new SelectShareData();
                    data.shareType = channel;
                    data.status = status;

                    ((ShareView)ShareDialogFragment.this.shareStatusListener).onShareComplete();
                }

                ShareDialogFragment.this.shareStatusListener.onStatus(status);
            }

            ShareDialogFragment.this.dismissAllowingStateLoss();
        }
    };

    static {
        DEFAULT_CODE = 0;
    }

    /**
     * Has no methods, yet onDismiss still requires the instance to be a RequestCallbackAdapter.
     */
    public interface ShareDialogHost {
    }

    /**
     * Implemented by owners that must react when the full-width banner preview is about to show.
     */
    public interface ShareDialogCallback {
        void onBannerPreviewShown();
    }

    /**
     * Dialog whose cancel goes to the fragment-supplied listener and whose back press first
     * reports CANCEL.
     */
    public static final class ShareDialog extends Dialog {
        public DialogInterface.OnDismissListener dismissListener;
        public ShareStatusListener shareListener;

        public ShareDialog(@NonNull Context context, @StyleRes int themeResId, DialogInterface.OnDismissListener listener, ShareStatusListener shareListener) {
            super(context, themeResId);
            this.dismissListener = listener;
            this.shareListener = shareListener;
        }

        @Override
        public final void cancel() {
            // When a listener is present, Dialog.cancel() is skipped, so this method does not
            // close the dialog itself; closing is left to the listener.
            if (this.dismissListener != null) {
                this.dismissListener.onDismiss(this);
            } else {
                super.cancel();
            }

        }

        @Override
        public final void onBackPressed() {
            ShareCallback.ShareStatus status = ShareCallback.ShareStatus.CANCEL;
            ShareChannel channel = ShareChannel.INVALID;
            if (this.shareListener != null) {
                if (this.shareListener instanceof ShareView) {
                    SelectShareData data = new SelectShareData();
                    data.shareType = channel;
                    data.status = status;
                    ((ShareView)this.shareListener).onShareComplete();
                }

                this.shareListener.onStatus(status);
            }

            // Dialog.onBackPressed calls cancel() when the dialog is cancelable, which leads to
            // the listener above.
            super.onBackPressed();
        }
    }
}
