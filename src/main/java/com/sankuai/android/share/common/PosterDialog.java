/*
 * Shows a share poster in the bottom share panel, on top of the base share dialog's behaviour.
 * onCreateView copies the fragment arguments into fields before the base class inflates the
 * layout. onViewCreated hides the base image preview and renders a rounded poster bitmap from
 * baseBitmap with PosterRenderer. It adds that bitmap as an ImageView into the poster container,
 * binds any poster-targeted panel text and reports an exposure event. Closing the dialog always
 * finishes the host activity and also reports a click event when the close came through the
 * state-loss path.
 */
package com.sankuai.android.share.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.meituan.android.common.statistics.Statistics;
import com.sankuai.android.share.R;
import com.sankuai.android.share.bean.PosterConfig;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.PanelTextConfig;
import com.sankuai.android.share.common.util.PosterRenderer;
import com.sankuai.android.share.common.util.ShareImageUtils;
import com.sankuai.android.share.util.ChannelUtils;
import com.sankuai.android.share.util.ShareConstants;
import com.sankuai.android.share.util.StatisticsHelper;

import java.util.HashMap;

public class PosterDialog extends ShareDialog {

    public PosterConfig posterConfig;

    public boolean addQrCode;

    /**
     * Not read from the arguments, so a caller must assign it before onViewCreated, where it is
     * handed to the renderer.
     */
    public Bitmap baseBitmap;

    /**
     * Holds the renderer's rounded output; when it is null no poster view is added at all.
     */
    public Bitmap posterBitmap;

    public String transformShareId;

    public ShareBaseBean baseBean;
    /**
     * Sent as result_type in both statistics events and stays -999 unless a caller assigns another
     * value first.
     */
    public int resultType = -999;

    public PosterRenderer posterBuilder = new PosterRenderer();

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fields are filled before super.onCreateView inflates the layout, so they are in
        // place when onViewCreated runs. Without arguments, panelTextConfig keeps whatever the
        // inherited field already holds.
        Bundle arguments = getArguments();
        if (arguments != null) {
            addQrCode = arguments.getBoolean("addQRCode", false);
            posterConfig = arguments.getParcelable("posterConfig");
            transformShareId = arguments.getString("transformShareId");
            panelTextConfig = arguments.getParcelable("panelTextConfig");
            baseBean = arguments.getParcelable("baseBean");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PosterConfig shareConfig = posterConfig;
        boolean qrCode = addQrCode;
        // Hides the base dialog's single-image preview so the poster is the only image shown.
        if (shareImageContainer != null && shareImage != null && shareImageContainer.getVisibility() == View.VISIBLE) {
            shareImageContainer.setVisibility(View.GONE);
        }
        // The renderer calls run in this order: views are created, then the base image and config
        // are applied, then content and the optional QR code are bound, and only then is the
        // rounded bitmap produced.
        posterBuilder.initViews(getContext());
        posterBuilder.setPosterImage(baseBitmap, shareConfig);
        posterBuilder.bindPosterContent(shareConfig, qrCode);
        posterBitmap = posterBuilder.roundPosterBitmap();
        if (posterBitmap != null && rootView != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Default placement is 8 dp below and 31 dp at each side; the custom or direct poster
            // branch replaces all four margins with 50 dp.
            layoutParams.bottomMargin = ShareImageUtils.dp2px(getContext(), 8);
            layoutParams.leftMargin = ShareImageUtils.dp2px(getContext(), 31);
            layoutParams.rightMargin = ShareImageUtils.dp2px(getContext(), 31);
            ImageView posterShareImage = new ImageView(getContext());
            posterShareImage.setImageBitmap(posterBitmap);
            posterShareImage.setClickable(true);
            posterShareImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Looked up by id in the inflated layout; this local RelativeLayout is a different
            // view from the inherited shareImageContainer field.
            RelativeLayout shareImageContainer = rootView.findViewById(R.id.share_poster_image);
            // Custom and direct posters are centred on both axes, and their container is stretched
            // to full height so the poster sits in the middle of the free space.
            if (shareConfig != null && (shareConfig.isCustomPoster() || shareConfig.isDirectPoster())) {
                layoutParams.topMargin = ShareImageUtils.dp2px(getContext(), 50);
                layoutParams.bottomMargin = ShareImageUtils.dp2px(getContext(), 50);
                layoutParams.leftMargin = ShareImageUtils.dp2px(getContext(), 50);
                layoutParams.rightMargin = ShareImageUtils.dp2px(getContext(), 50);
                layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                RelativeLayout.LayoutParams cParams = (RelativeLayout.LayoutParams) shareImageContainer.getLayoutParams();
                cParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                shareImageContainer.setLayoutParams(cParams);
            }
            shareImageContainer.addView(posterShareImage, layoutParams);
        }
        // Only poster-targeted panel text is bound here; the base onViewCreated binds
        // main-targeted text, so a config is bound by at most one of the two.
        if (panelTextConfig != null && panelTextConfig.getTargetPanel() == PanelTextConfig.TARGET_PANEL_POSTER) {
            bindPanelText(view);
            setupPanelTextAction(new PosterPanelTextCallback(this, 0));
        }
        // Sent only when statistics are initialised. A null trace goes out as "-999", and
        // image_type is "1" for image shares and "0" otherwise, including when baseBean is null.
        if (Statistics.isInitialized()) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("result_type", resultType);
            map.put("bu_name", ShareConstants.getBuName(baseBean));
            map.put("bg_name", ChannelUtils.getBgName(baseBean));
            map.put("image_type", (baseBean != null && baseBean.isImageShare()) ? "1" : "0");
            Object trace = ShareConstants.getTrace(baseBean);
            map.put("trace", trace == null ? "-999" : trace);
            StatisticsHelper.StatEvent builder = StatisticsHelper.createModelViewEvent("b_group_fgkv9fk9_mv", map);
            builder.val_cid = "c_sxr976a";
            builder.report();
        }
    }

    @Override
    public final void finishOnDismiss() {
        // Set before the base call so the host activity is finished whichever dismiss path led
        // here.
        finishActivityOnDismiss = true;
        super.finishOnDismiss();
        // Reported only for dismissals that passed through dismissAllowingStateLoss, such as the
        // cancel button or a background tap. It carries the same fields as the exposure event.
        if (dismissedWithLoss && Statistics.isInitialized()) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("result_type", resultType);
            map.put("bu_name", ShareConstants.getBuName(baseBean));
            map.put("bg_name", ChannelUtils.getBgName(baseBean));
            map.put("image_type", (baseBean != null && baseBean.isImageShare()) ? "1" : "0");
            Object trace = ShareConstants.getTrace(baseBean);
            map.put("trace", trace == null ? "-999" : trace);
            StatisticsHelper.StatEvent builder = StatisticsHelper.createClickEvent("b_group_w0hlxc3w_mc", map);
            builder.val_cid = "c_sxr976a";
            builder.report();
        }
    }
}
