/*
 * Shows a share poster inside the share dialog, either as a swipeable carousel of up to five
 * images fetched from URLs or as one poster rendered locally by PosterRenderer. onCreateView
 * copies the arguments into fields. onViewCreated then takes the carousel path when posterConfig
 * lists image URLs and the remote channel-control flag does not disable it. On that path
 * loadPosterImages fills posterBitmaps from cached base64 data or from Picasso requests, and
 * showPosters builds the RecyclerView, its dot indicators or the load-failure dialog.
 * updateIndicators and animateIndicator restyle the dots, and getCurrentBitmap reads the adapter's
 * selected index into posterBitmaps.
 */
package com.sankuai.android.share.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.dianping.util.ScreenUtils;
import com.google.gson.JsonObject;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.statistics.Statistics;
import com.sankuai.android.share.ShareColors;
import com.sankuai.android.share.ShareIds;
import com.sankuai.android.share.ShareLayoutIds;
import com.sankuai.android.share.bean.AppBean;
import com.sankuai.android.share.bean.PosterConfig;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.ShareExtData;
import com.sankuai.android.share.common.util.PosterImageAdapter;
import com.sankuai.android.share.common.util.PosterRenderer;
import com.sankuai.android.share.common.util.ShareHornConfig;
import com.sankuai.android.share.common.util.ShareImageUtils;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.interfaces.ShareView;
import com.sankuai.android.share.util.ChannelUtils;
import com.sankuai.android.share.util.JsonUtils;
import com.sankuai.android.share.util.RoundedTransformation;
import com.sankuai.android.share.util.ShareConstants;
import com.sankuai.android.share.util.StatisticsHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PosterFragment extends ShareDialogFragment {

    /**
     * Raw list of decoded posters in carousel order; during network loading it is pre-filled with
     * null slots, so entries can be null until showPosters(true) drops them.
     */
    public ArrayList posterBitmaps = new ArrayList<>();

    public static final int DEFAULT_INDEX = 0;
    /**
     * Indicator sizes in pixels and colours; showPosters sets them only when there are two or more
     * posters, and animateIndicator reads them, so they stay 0 before that.
     */
    public int indicatorMargin;
    public int smallDotSize;
    public int selectedDotWidth;
    public int normalColor;
    public int selectedColor;

    public PosterRenderer posterBuilder = new PosterRenderer();

    public boolean isShared = false;

    public Bitmap posterBitmap;

    public Bitmap thumbnailBitmap;

    public Bitmap qrCodeBitmap;

    /**
     * Read from the "posterConfig" argument and must be present by onViewCreated, which reads its
     * image list without a null check.
     */
    public PosterConfig posterConfig;

    /**
     * From the "addQRCode" argument, default false; passed to the renderer as showQrCode on the
     * single-poster path.
     */
    public boolean addQrCode;

    public ShareBaseBean baseBean;

    public List<AppBean> appList;

    /**
     * shareLayout is hidden while carousel images load and made visible again by showPosters,
     * which also gives shareBg its translucent backdrop.
     */
    public View shareLayout, shareBg;

    /**
     * Created in showPosters; its selectedIndex picks the bitmap that getCurrentBitmap returns.
     */
    public PosterImageAdapter adapter;

    /**
     * Attached only when there are at least two posters, so a single poster is not snap-paged.
     */
    public PagerSnapHelper snapHelper;

    public String transformShareId;

    /**
     * Starts as the config's URL list and is replaced by the trimmed, non-empty list of at most
     * five entries kept by loadPosterImages; showPosters compares its size with posterBitmaps to
     * detect partial failures.
     */
    public List<String> posterImgUrls = new ArrayList<>();
    /**
     * Set once a usable URL list exists, and reported as is_new_poster "1".
     */
    public boolean isNewPoster = false;

    @Override
    public int getShareMode() {
        return 101;
    }

    /**
     * Gives the dot at selectedIndex progress 1 and every other dot 0, so one dot is wide and in
     * the selected colour; an index outside the range leaves all dots in the normal style, and a
     * null container is ignored.
     */
    public static void updateIndicators(PosterFragment fragment, LinearLayout indicatorContainer, int selectedIndex) {
        if (indicatorContainer != null) {
            for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
                fragment.animateIndicator(indicatorContainer.getChildAt(i), i == selectedIndex ? 1.0F : 0.0F);
            }
        }
    }

    @Override
    public void finishDismiss() {
        // Raised before the parent's finishDismiss runs, so the flag is already set during that
        // call.
        finishActivity = true;
        super.finishDismiss();
        // Sent only when reportCancel was raised, which DismissListener does, and the
        // statistics SDK is ready. Absent values go out as "-999". The share id uses
        // NOCHANNELAVAILABLE here, while reportPosterShow uses POSTER.
        if (reportCancel && Statistics.isInitialized()) {
            Map<String, Object> valLab = new HashMap<>();
            valLab.put("result_type", "-999");
            valLab.put("bu_name", ShareConstants.getBuName(baseBean));
            valLab.put("bg_name", ChannelUtils.getBgName(baseBean));
            valLab.put("image_type", "0");
            Object trace = ShareConstants.getTrace(baseBean);
            valLab.put("trace", trace == null ? "-999" : trace);
            valLab.put("cid",
                    TextUtils.isEmpty(ShareConstants.getCid(baseBean)) ?
                            "-999" :
                            ShareConstants.getCid(baseBean));
            valLab.put("qr_code_id", ShareConstants.getQrCodeId(baseBean));
            valLab.put("sort_type", ShareConstants.getSortType(baseBean));
            valLab.put("share_id",
                ShareConstants.getShareId(getContext(), ShareChannel.NOCHANNELAVAILABLE, baseBean));
            // The same payload is logged through ShareConstants and also sent as a click event,
            // under the same page id that reportPosterShow uses.
            ShareConstants.logEvent("b_group_w0hlxc3w_mc", valLab);
            StatisticsHelper.StatEvent builder = StatisticsHelper.createClickEvent("b_group_w0hlxc3w_mc", valLab);
            builder.val_cid = "c_sxr976a";
            builder.report();
        }
    }

    /**
     * Interpolates a dot between the normal (progress 0) and selected (progress 1) styles: width
     * grows linearly from smallDotSize to selectedDotWidth while height stays smallDotSize. For
     * example, with smallDotSize 8 px and selectedDotWidth 30 px, progress 0.5 gives 8 + 22 * 0.5
     * = 19 px. Each ARGB channel is blended the same way and truncated to int.
     */
    public void animateIndicator(View dot, float progress) {
        //大小变换
        int width = (int) (smallDotSize + (selectedDotWidth - smallDotSize) * progress);
        // Requires the dot to already have layout params, as the dots built in showPosters do.
        ViewGroup.LayoutParams params = dot.getLayoutParams();
        params.width = width;
        params.height = smallDotSize;
        dot.setLayoutParams(params);
        //颜色渐变
        int alpha = (int) (Color.alpha(normalColor) * (1 - progress) + Color.alpha(selectedColor) * progress);
        int red = (int) (Color.red(normalColor) * (1 - progress) + Color.red(selectedColor) * progress);
        int green = (int) (Color.green(normalColor) * (1 - progress) + Color.green(selectedColor) * progress);
        int blue = (int) (Color.blue(normalColor) * (1 - progress) + Color.blue(selectedColor) * progress);

        // 创建带圆角的颜色渐变Drawable
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.argb(alpha, red, green, blue));
        drawable.setCornerRadius(smallDotSize / 2.0f); // 设置圆角
        dot.setBackground(drawable);
    }

    /**
     * Returns the poster at the adapter's selected index, or null when no posters are loaded, the
     * adapter is not built yet or the index is negative.
     */
    public android.graphics.Bitmap getCurrentBitmap() {
        if (posterBitmaps != null && !posterBitmaps.isEmpty() && adapter != null &&
                adapter.selectedIndex >= 0) {
            return (android.graphics.Bitmap) posterBitmaps.get(adapter.selectedIndex);
        } else {
            return null;
        }
    }

    public void showPosters(boolean needCompact) {
        // 如果需要压缩，先过滤空位图
        if (needCompact) {
            // Entries that are not Bitmaps, such as null slots, are removed and the order of the
            // rest is kept, so [b0, null, b2] becomes [b0, b2].
            ArrayList validBitmaps = new ArrayList();
            for (Object obj : posterBitmaps) {
                if (obj instanceof Bitmap) {
                    validBitmaps.add(obj);
                }
            }
            posterBitmaps.clear();
            posterBitmaps.addAll(validBitmaps);
        }

        // With nothing to show, the progress dialog is closed and a dialog offering exit or retry
        // is shown on the activity's framework fragment manager; the poster views are never built.
        if (posterBitmaps.isEmpty()) {
            if (getActivity() != null) {
                ProgressDialogFragment.dismissProgress(getActivity().getSupportFragmentManager());
            }
            Activity activity = getActivity();
            if (activity == null) return;
            SharePermissionDialog sharePermissionDialog = new SharePermissionDialog();
            sharePermissionDialog.setCancelable(true);
            sharePermissionDialog.titleText = "加载失败，请刷新重试";
            sharePermissionDialog.notOpenText = "退出";
            sharePermissionDialog.openText = "刷新重试";
            sharePermissionDialog.listener = new ActivityPermissionCallback(this, activity);
            sharePermissionDialog.show(activity.getFragmentManager(), "posterLoadFail");
            return;
        }

        // Exposure is reported before the progress dialog closes, and only when at least one
        // poster exists.
        reportPosterShow();
        if (getActivity() != null) {
            ProgressDialogFragment.dismissProgress(getActivity().getSupportFragmentManager());
        }
        // For example, five requested URLs but three remaining bitmaps trigger the partial-failure
        // toast.
        if (posterImgUrls.size() > posterBitmaps.size()) {
            ShareToastFragment.showToast(getChildFragmentManager(), "部分海报加载失败");
        }
        // 释放缓存图片
        ShareImageUtils.cache.clear();

        // Inflated without a parent and added to share_poster_image further down; if the
        // RecyclerView or the indicator container is missing, nothing is attached.
        View posterRvLayout = LayoutInflater.from(getContext())
                .inflate(ShareLayoutIds.share_poster_rv_layout, null);
        final RecyclerView recyclerView = posterRvLayout.findViewById(ShareIds.share_poster_recyclerview);
        final LinearLayout indicatorContainer = posterRvLayout.findViewById(ShareIds.poster_indicator_container);

        if (recyclerView != null && indicatorContainer != null) {
            int screenWidth = ScreenUtils.getScreenWidth(getContext());
            ShareImageUtils.dp2px(getContext(), 100.0F);
            ShareImageUtils.dp2px(getContext(), 64.0F);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                    LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            // The adapter receives the live posterBitmaps list and the screen width;
            // CarouselCallback receives this fragment plus both views.
            adapter = new PosterImageAdapter(getContext(), posterBitmaps, screenWidth, recyclerView);
            adapter.listener = new CarouselCallback(this, recyclerView, indicatorContainer);
            recyclerView.setAdapter(adapter);

            // Turning off clipping lets neighbouring items draw outside the RecyclerView padding,
            // and removing the item animator stops change animations when items rebind.
            recyclerView.setClipToPadding(false);
            recyclerView.setClipChildren(false);
            recyclerView.setItemAnimator(null);
            // With one poster there is no snap helper and the indicator is INVISIBLE, which,
            // unlike GONE, keeps its space in the layout.
            if (posterBitmaps.size() == 1) {
                indicatorContainer.setVisibility(View.INVISIBLE);
            } else {
                snapHelper = new PagerSnapHelper();
                snapHelper.attachToRecyclerView(recyclerView);
                indicatorContainer.setVisibility(View.VISIBLE);
                if (getContext() != null) {
                    indicatorContainer.removeAllViews();
                    // Dot margin is 2 dp, height and unselected width 4 dp, selected width 15 dp;
                    // the corner radius of indicatorMargin equals half the dot height, matching
                    // animateIndicator's smallDotSize / 2.
                    indicatorMargin = ShareImageUtils.dp2px(getContext(), 2);
                    smallDotSize = ShareImageUtils.dp2px(getContext(), 4);
                    selectedDotWidth = ShareImageUtils.dp2px(getContext(), 15);
                    normalColor = getResources().getColor(ShareColors.indicator_normal_color);
                    selectedColor = getResources().getColor(ShareColors.indicator_selected_color);

                    for (int i = 0; i < posterBitmaps.size(); i++) {
                        View dot = new View(getContext());
                        // Dot 0 starts selected, matching the first page shown.
                        int width = i == 0 ? selectedDotWidth : smallDotSize;
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, smallDotSize);
                        params.setMargins(indicatorMargin, 0, indicatorMargin, 0);
                        dot.setLayoutParams(params);

                        GradientDrawable drawable = new GradientDrawable();
                        drawable.setShape(GradientDrawable.RECTANGLE);
                        drawable.setColor(i == 0 ? selectedColor : normalColor);
                        drawable.setCornerRadius(indicatorMargin);
                        dot.setBackground(drawable);

                        indicatorContainer.addView(dot);
                    }
                }
                // The scroll listener is added only in the multi-poster branch, with the layout
                // manager, the dots and the adapter.
                recyclerView.addOnScrollListener(new CarouselScrollListener(this, layoutManager, indicatorContainer, adapter));
            }
            // rootView must contain share_poster_image, which is cast to RelativeLayout.
            RelativeLayout rlImage = ((RelativeLayout) (rootView.findViewById(ShareIds.share_poster_image)));
            rlImage.addView(posterRvLayout);
            posterRvLayout.setVisibility(View.VISIBLE);
            if (shareLayout != null) {
                shareLayout.setVisibility(View.VISIBLE);
            }
            // Any failure while setting the backdrop colour is ignored.
            try {
                if (shareBg != null) {
                    shareBg.setBackgroundColor(Color.parseColor("#99000000"));
                }
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * 上报海报展示埋点与拉起分享回调
     */
    public void reportPosterShow() {
        // Nothing happens, including the ShareView call below, unless the statistics SDK is
        // initialized.
        if (Statistics.isInitialized()) {
            Map<String, Object> valLab = new HashMap<>();
            valLab.put("result_type", "-999");
            valLab.put("bu_name", ShareConstants.getBuName(baseBean));
            valLab.put("bg_name", ChannelUtils.getBgName(baseBean));
            List<AppBean> list = appList;
            List<Map<String, String>> itemList = new ArrayList<>();
            // Each app in appList becomes an item with its title and app name; a null or empty
            // list yields an empty items array.
            if (list != null && !list.isEmpty()) {
                for (AppBean appBean : list) {
                    Map<String, String> item = new HashMap<>();
                    item.put("title", appBean.getTitle());
                    item.put("title_name", appBean.getAppName());
                    itemList.add(item);
                }
            }
            valLab.put("items", itemList);
            valLab.put("image_type", "0");
            Object trace = ShareConstants.getTrace(baseBean);
            valLab.put("trace", trace == null ? "-999" : trace);
            valLab.put("is_new_poster", isNewPoster ? "1" : "0");
            // poster_num is the list size at report time, and -1 only when the list is null.
            valLab.put("poster_num", posterBitmaps != null ? posterBitmaps.size() : -1);
            valLab.put("cid",
                    TextUtils.isEmpty(ShareConstants.getCid(baseBean)) ?
                            "-999" :
                            ShareConstants.getCid(baseBean));
            valLab.put("qr_code_id", ShareConstants.getQrCodeId(baseBean));
            valLab.put("sort_type", ShareConstants.getSortType(baseBean));
            // is_direct is "2" for a direct share and "1" otherwise; baseBean must be non-null
            // here.
            valLab.put("is_direct", baseBean.isDirectShare() ? "2" : "1");
            valLab.put("share_id",
                ShareConstants.getShareId(getContext(), ShareChannel.POSTER, baseBean));
            valLab.put("qrcode_url",
                    posterConfig == null || TextUtils.isEmpty(posterConfig.getQrCodeJumpUrl()) ?
                            "-999" :
                            posterConfig.getQrCodeJumpUrl());
            StatisticsHelper.StatEvent builder = StatisticsHelper.createModelViewEvent("b_group_fgkv9fk9_mv", valLab);
            builder.val_cid = "c_sxr976a";
            builder.report();
            // When the status listener is a ShareView, it is notified through onRetry after the
            // exposure event.
            if (shareStatusListener instanceof ShareView) {
                ShareExtData shareExtData = new ShareExtData();
                shareExtData.shareId = ShareConstants.currentShareId;
                shareExtData.status = isShared ? "1" : "0";
                ((ShareView) shareStatusListener).onRetry();
            }
        }
    }

    // 多图海报加载
    public void loadPosterImages() {
        // Does nothing before the view exists.
        if (rootView == null) return;
        List<String> urls = new ArrayList<>();
        if (posterImgUrls != null && !posterImgUrls.isEmpty()) {
            for (Object urlObj : posterImgUrls) {
                if (urlObj instanceof String) {
                    // Only String entries are kept, trimmed, with blanks dropped, and at most the
                    // first five survive; for example [" a ", "", "b"] becomes ["a", "b"].
                    String url = ((String) urlObj).trim();
                    if (!TextUtils.isEmpty(url)) {
                        urls.add(url);
                    }
                }
            }
            if (urls.size() > 5) {
                urls = urls.subList(0, 5);
            }
        }
        posterImgUrls = urls;
        // With no usable URL the list is cleared, and showPosters(false) goes straight to the
        // load-failure dialog.
        if (posterImgUrls.isEmpty()) {
            posterBitmaps.clear();
            showPosters(false);
            return;
        } else {
            isNewPoster = true;
        }

        // 判断是否是base64数据
        String firstUrl = posterImgUrls.get(0);
        // Only the first entry's suffix decides the mode, so the URLs are then all treated as
        // cache keys or all as network URLs.
        boolean isBase64 = !TextUtils.isEmpty(firstUrl) && firstUrl.endsWith("_share_key");

        if (isBase64) {
            posterBitmaps.clear();
            for (String imageUrlBase64 : posterImgUrls) {
                // Keys with no cached data, and bytes that do not decode into a bitmap, are
                // skipped, so there can be fewer posters than URLs.
                String base64 = (String) ShareImageUtils.cache.get(imageUrlBase64);
                if (TextUtils.isEmpty(base64)) {
                    continue;
                }
                byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
                Bitmap bitmap;
                try {
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                } catch (Exception e) {
                    bitmap = null;
                }
                if (bitmap != null) {
                    posterBitmaps.add(bitmap);
                }
            }
            // All decoding is done synchronously before this call, so no compaction is requested.
            showPosters(false); // 展示所有海报
        } else {
            // 加载网络图片
            final int total = posterImgUrls.size();
            // The counter and total are shared by every BitmapTarget; the list is pre-filled with
            // total nulls so there is a slot for every index passed to a target.
            final AtomicInteger loadedCount = new AtomicInteger(0);
            posterBitmaps.clear();
            for (int i = 0; i < total; i++) posterBitmaps.add(null);
            for (int i = 0; i < total; i++) {
                final int index = i;
                BitmapTarget target = new BitmapTarget(this, index, loadedCount, total);
                // Each request applies a RoundedTransformation with a 12 dp radius and is handed
                // its own BitmapTarget.
                RequestCreator creator = Picasso.m(getContext()).k(posterImgUrls.get(index));
                creator.x(new RoundedTransformation(getContext(), ShareImageUtils.dp2px(getContext(), 12)));
                creator.q(target);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Arguments are copied into fields before the parent builds the view, so they are set by
        // the time onViewCreated runs.
        Bundle arguments = getArguments();
        if (arguments != null) {
            addQrCode = arguments.getBoolean("addQRCode", false);
            posterConfig = arguments.getParcelable("posterConfig");
            transformShareId = arguments.getString("transformShareId");
            baseBean = arguments.getParcelable("baseBean");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        shareLayout = rootView.findViewById(ShareIds.share_layout);
        shareBg = rootView.findViewById(ShareIds.share_bg);

        // Carousel mode needs a non-empty image list. The remote channel-control JSON is parsed
        // once into the static ShareHornConfig.channelControl and reused afterwards, and its
        // android_multi_poster_disable flag (default false) can force the single-poster path.
        posterImgUrls = posterConfig.getPosterImgList();
        boolean canOss = posterImgUrls != null && !posterImgUrls.isEmpty();
        boolean ossPosterDisabled = false;
        if (canOss) {
            if (ShareHornConfig.channelControl == null) {
                ShareHornConfig.channelControl = JsonUtils.parseObject(Horn.accessCache("android_share_channel_control"));
            }
            JsonObject channelControl = ShareHornConfig.channelControl;
            ossPosterDisabled = channelControl != null && JsonUtils.getBoolean(channelControl, "android_multi_poster_disable", false);
        }
        if (canOss && !ossPosterDisabled) {
            if (shareLayout != null) {
                // The share panel stays hidden until showPosters makes it visible after the images
                // load.
                shareLayout.setVisibility(View.GONE);
            }
            loadPosterImages();
        } else {
            // The single-poster path reports exposure immediately, then renders in order: view
            // setup, image, content, then the rounded bitmap.
            reportPosterShow();
            if (shareLayout != null) {
                shareLayout.setVisibility(View.VISIBLE);
            }
            PosterConfig posterConfig = this.posterConfig;
            boolean showQrCode = addQrCode;
            posterBuilder.initViews(getContext());
            posterBuilder.setPosterImage(qrCodeBitmap, posterConfig);
            posterBuilder.bindPosterContent(posterConfig, showQrCode);
            posterBitmap = posterBuilder.roundPosterBitmap();
            // A separate thumbnail is captured from the renderer's poster view.
            thumbnailBitmap = ShareImageUtils.viewToBitmap(posterBuilder.posterView);
            if (posterBitmap != null && rootView != null) {
                // Width fills the screen minus 64 dp (the 32 dp side margins), and height keeps
                // the bitmap's aspect ratio with integer division. For example, a 1080 px screen
                // at density 3 gives 1080 - 192 = 888 px, and a 750 x 1334 bitmap then gets 888 *
                // 1334 / 750 = 1579 px.
                int screenWidth = posterBuilder.screenWidth > 0 ? posterBuilder.screenWidth : ScreenUtils.getScreenWidth(posterBuilder.context);
                int maxWidth = screenWidth - ShareImageUtils.dp2px(getContext(), 64);
                int bitmapWidth = posterBitmap.getWidth();
                int bitmapHeight = posterBitmap.getHeight();
                int posterWidth = maxWidth;
                int posterHeight = posterWidth * bitmapHeight / bitmapWidth;

                RelativeLayout.LayoutParams paramsPosterImage =
                        new RelativeLayout.LayoutParams(posterWidth, posterHeight);
                paramsPosterImage.bottomMargin =
                        ShareImageUtils.dp2px(getContext(), 40);
                paramsPosterImage.topMargin =
                        ShareImageUtils.dp2px(getContext(), 40);
                paramsPosterImage.leftMargin =
                        ShareImageUtils.dp2px(getContext(), 32);
                paramsPosterImage.rightMargin =
                        ShareImageUtils.dp2px(getContext(), 32);

                ImageView posterImageView = new ImageView(getContext());
                posterImageView.setImageBitmap(posterBitmap);
                posterImageView.setClickable(true);
                posterImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                RelativeLayout rlImage =
                        ((RelativeLayout) (rootView.findViewById(ShareIds.share_poster_image)));
                // The image is pinned to the bottom of share_poster_image, which is stretched to
                // full height.
                paramsPosterImage.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                paramsPosterImage.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                RelativeLayout.LayoutParams paramsRlImage =
                        (RelativeLayout.LayoutParams) rlImage.getLayoutParams();
                paramsRlImage.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                rlImage.setLayoutParams(paramsRlImage);
                rlImage.addView(posterImageView, paramsPosterImage);
            }
        }
        // Runs on both paths; a visible preview container is hidden only when both preview views
        // exist.
        if (previewContainer != null && previewImage != null) {
            // keep show background if shareImage is null
            if (previewContainer.getVisibility() == View.VISIBLE) {
                previewContainer.setVisibility(View.GONE);
            }
        }
    }
}
