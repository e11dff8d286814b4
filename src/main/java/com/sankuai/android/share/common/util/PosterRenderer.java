/*
 * Builds a share poster from a template layout and a PosterConfig, then snapshots it as a bitmap
 * with rounded corners. initViews must run first: it stores the context and screen width and looks
 * up every child view. bindPosterContent then fills the title texts and a QR code generated with
 * ZXing, setPosterImage sizes and sets the background image, and roundPosterBitmap renders the
 * whole view tree. The static preparePosterConfig runs separately on the bean and decides which
 * background image URL is used. The views are held in public fields, so each step works on the
 * same inflated tree.
 */
package com.sankuai.android.share.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.sankuai.android.share.ShareIds;
import com.sankuai.android.share.ShareLayoutIds;
import com.sankuai.android.share.bean.PosterConfig;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.util.ShareHelper;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责海报内容渲染的工具类
 */
public final class PosterRenderer {
    public Context context;
    public View posterView;
    // 总览
    public ImageView posterImageView;
    // 标题头
    public LinearLayout titleLayout;
    public TextView titleView;
    public TextView descView;
    // 虚线分割线
    public View dashedLine;
    // 二维码
    public RelativeLayout qrLayout;
    public ImageView qrCodeView;
    public TextView qrTextView;
    public TextView qrSubTextView;
    public ImageView qrLogoView;
    /**
     * Pixel width captured by initViews; 0 means unknown and makes setPosterImage ask for the
     * screen width again.
     */
    public int screenWidth = 0;

    /**
     * 准备海报配置
     * */
    public static PosterConfig preparePosterConfig(@Nullable ShareBaseBean baseBean) {
        if (baseBean == null || baseBean.getPosterConfig() == null) {
            return null;
        }
        PosterConfig posterConfig = baseBean.getPosterConfig();
        // The description is overwritten with the main title whenever a config exists, whatever
        // desc the config held before.
        posterConfig.setPosterDesc(posterConfig.getPosterMainTitle());

        String configKey = baseBean.getConfigKey();
        // 取配置中海报配置项
        if (!TextUtils.isEmpty(configKey) && ShareHelper.configCache.containsKey(configKey)) {
            String config = (String) ShareHelper.configCache.get(configKey);
            if (!TextUtils.isEmpty(config)) {
                try {
                    JSONObject confObject = new JSONObject(config);
                    if (confObject.has("posterConfig")) {
                        JSONObject posterConf = confObject.getJSONObject("posterConfig");
                        if (posterConf.has("posterImageString")) {
                            String posterImageString = posterConf.getString("posterImageString");
                            if (URLUtil.isNetworkUrl(posterImageString) || ShareHelper.isValidImageFile(posterImageString)) {
                                posterConfig.setPosterImageString(posterImageString);
                            }
                        }
                    }
                } catch (JSONException ignore) {
                }
            }
        }

        String posterImageString = posterConfig.getPosterImageString();
        // Falls back to the bean's share image when no poster image string is set. For example, an
        // empty posterImageString with imageUrl set makes imageUrl the poster image URL.
        String posterImageUrl = TextUtils.isEmpty(posterImageString) ? baseBean.getImageUrl() : posterConfig.getPosterImageString();
        posterConfig.setPosterImageUrl(posterImageUrl);
        return posterConfig;
    }

    /**
     * 为海报底图设置圆角
     *
     * @return 当 posterView 和 context 非空时，返回绘制好圆角的海报底图Bitmap；否则返回null
     */
    @Nullable
    public final Bitmap roundPosterBitmap() {
        if (posterView == null || context == null) {
            return null;
        }
        Bitmap posterBitmap = ShareImageUtils.viewToBitmap(posterView);
        int posterImgRadius = ShareImageUtils.dp2px(context, 18.0F);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        // A CLAMP shader the same size as the target draws the snapshot one to one. Pixels outside
        // the rounded corners stay transparent in the ARGB_8888 bitmap.
        final BitmapShader shader = new BitmapShader(posterBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);

        // Zero insets make the rounded rectangle cover the full bitmap.
        int dx = 0;
        int dy = 0;
        Bitmap bitmap = Bitmap.createBitmap(posterBitmap.getWidth(), posterBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap != null) {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawRoundRect(new RectF(dx, dy, posterBitmap.getWidth() - dx, posterBitmap.getHeight() - dy), posterImgRadius, posterImgRadius, paint);
        }
        return bitmap;
    }

    /**
     * 将配置的文案，样式，与海报进行适配绑定
     *
     * @param posterConfig  海报模板的配置信息
     * @param posterQrCodeRequired  是否要求渲染海报二维码
     */
    public final void bindPosterContent(@NonNull PosterConfig posterConfig, boolean posterQrCodeRequired) {
        // 当使用自定义底图时，模板内容隐藏，不进行渲染
        if (posterConfig.isCustomPoster()) {
            return;
        }

        /* 模板文案渲染绑定适配 */
        String title = posterConfig.getPosterTitle();
        String desc = posterConfig.getPosterDesc();
        // The whole title block hides when the config asks for it or when both title and desc are
        // empty. Otherwise each text view hides on its own when its text is empty.
        if (posterConfig.isHidePosterMainTitle() || (TextUtils.isEmpty(title) && TextUtils.isEmpty(desc))) {
            if (titleLayout != null) {
                titleLayout.setVisibility(View.GONE);
            }
        } else {
            if (titleLayout != null) {
                titleLayout.setVisibility(View.VISIBLE);
            }
            if (titleView != null) {
                titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
                titleView.setText(title);
            }
            if (descView != null) {
                descView.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
                descView.setText(desc);
            }
        }

        /* 二维码渲染绑定适配 */
        Bitmap qrCodeBitmap = null;
        String qrCodeContent = posterConfig.getQrCodeJumpUrl();
        // The QR code encodes the jump URL, which ShortUrlTask may already have rewritten with
        // tracking parameters, a short link or a pid.
        if (!TextUtils.isEmpty(qrCodeContent)) {
            // The hints set UTF-8 text, a one-module quiet zone and medium error correction. The
            // width and height of 0 passed below let ZXing return the matrix at its minimal size,
            // one pixel per module.
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, 1);
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
            BitMatrix bitMatrix = null;
            try {
                bitMatrix = new MultiFormatWriter().encode(qrCodeContent, BarcodeFormat.QR_CODE, 0, 0, hints);
            } catch (WriterException ignore) {
            }
            if (bitMatrix != null) {
                int width = bitMatrix.getWidth();
                int height = bitMatrix.getHeight();
                // Entries left unset stay 0, which is transparent in ARGB_8888, so only dark
                // modules are painted black and the layout's background shows through.
                int[] pixels = new int[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        if (bitMatrix.get(x, y)) {
                            // 黑色像素点
                            pixels[y * width + x] = 0xFF000000;
                        }
                    }
                }
                qrCodeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                qrCodeBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            }
        }
        // When no QR is needed or encoding failed, the QR block and the dashed divider are hidden
        // and binding ends here, so the QR texts and logo keep their template content.
        if (!posterQrCodeRequired || qrCodeBitmap == null) {
            // 不需要二维码或二维码生成失败时，不渲染二维码
            if (qrLayout != null) {
                qrLayout.setVisibility(View.GONE);
            }
            if (dashedLine != null) {
                dashedLine.setVisibility(View.GONE);
            }
            return;
        }

        // 动态切换分割虚线的显示隐藏
        if (dashedLine != null) {
            // The divider copies the title block's visibility, so it shows only when both a title
            // and a QR code are present.
            dashedLine.setVisibility(titleLayout.getVisibility());
        }
        // 渲染二维码
        if (qrCodeView != null) {
            qrCodeView.setImageBitmap(qrCodeBitmap);
        }
        String qrDesc = posterConfig.getQrCodeDesc();
        // An empty QR description keeps the template's default text rather than clearing it.
        if (qrTextView != null && !TextUtils.isEmpty(qrDesc)) {
            qrTextView.setText(qrDesc);
        }
        String qrSubDesc = posterConfig.getQrCodeSubDesc();
        if (qrSubTextView != null) {
            qrSubTextView.setVisibility(TextUtils.isEmpty(qrSubDesc) ? View.GONE : View.VISIBLE);
            qrSubTextView.setText(qrSubDesc);
        }
        // 渲染二维码logo：有自定义logo则使用自定义logo，否则在非指定包名下隐藏logo
        Bitmap customLogo = posterConfig.getLogoBitmap();
        if (customLogo != null) {
            if (qrLogoView != null) {
                qrLogoView.setImageBitmap(customLogo);
            }
        } else if (!TextUtils.equals(context.getPackageName(), "com.sankuai.meituan")) {
            if (qrLogoView != null) {
                qrLogoView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 设置海报图（底图+文案+二维码）
     *
     * @param posterImage 海报图
     * @param posterConfig 海报模板的配置信息
     */
    public final void setPosterImage(@Nullable Bitmap posterImage, PosterConfig posterConfig) {
        // For a custom poster the template's title, divider and QR blocks are hidden, so the image
        // alone makes up the poster.
        if (posterConfig.isCustomPoster()) {
            titleLayout.setVisibility(View.GONE);
            dashedLine.setVisibility(View.GONE);
            qrLayout.setVisibility(View.GONE);
        }

        if (posterImageView != null && posterImage != null) {
            try {
                // 优先使用初始化时获取的屏幕宽度，没有则重新获取
                int pw = screenWidth;
                if (pw <= 0) {
                    pw = com.dianping.util.ScreenUtils.getScreenWidth(context);
                }
                int fixWidth = posterImage.getWidth();
                int fixHeight = posterImage.getHeight();
                // The image view spans the full screen width and keeps the bitmap's aspect ratio.
                // For example, a 750x1334 bitmap on a 1080px screen gives a ratio of about 1.7787
                // and a height of (int) 1920.96 = 1920.
                float ratio = (float) fixHeight / (float) fixWidth;
                ViewGroup.LayoutParams targetParams = posterImageView.getLayoutParams();
                targetParams.width = pw;
                targetParams.height = (int) (pw * ratio);
                posterImageView.setLayoutParams(targetParams);
            } catch (Exception ignore) {
            }
            // The bitmap is set even when resizing threw, in which case the view keeps its
            // previous size.
            posterImageView.setImageBitmap(posterImage);
        }

    }

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public final void initViews(@NonNull Context context) {
        // 获取屏幕宽度
        this.context = context;
        if (context != null) {
            try {
                // An Activity's resources give the display width directly, while other contexts go
                // through WindowManager. Any failure leaves screenWidth at 0, so setPosterImage
                // tries again.
                if (context instanceof Activity) {
                    screenWidth = ((Activity) context).getResources().getDisplayMetrics().widthPixels;
                } else {
                    DisplayMetrics dm = new DisplayMetrics();
                    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    Display display = wm.getDefaultDisplay();
                    display.getMetrics(dm);
                    screenWidth = dm.widthPixels;
                }
            } catch (Exception ignore) {
                screenWidth = 0;
            }
        }

        // Inflated without a parent, so the poster tree stands alone and is not attached to any
        // screen.
        this.posterView = LayoutInflater.from(context).inflate(ShareLayoutIds.share_poster_template, null);
        this.titleView = posterView.findViewById(ShareIds.share_poster_title);
        this.posterImageView = posterView.findViewById(ShareIds.share_poster_image);
        this.descView = posterView.findViewById(ShareIds.share_poster_desc);
        this.titleLayout = posterView.findViewById(ShareIds.share_poster_title_layout);
        this.dashedLine = posterView.findViewById(ShareIds.share_poster_dashed_line);
        this.qrLayout = posterView.findViewById(ShareIds.share_poster_qr_layout);
        this.qrCodeView = posterView.findViewById(ShareIds.share_poster_qr_code);
        this.qrTextView = posterView.findViewById(ShareIds.share_poster_qr_text);
        this.qrSubTextView = posterView.findViewById(ShareIds.share_poster_qr_sub_text);
        this.qrLogoView = posterView.findViewById(ShareIds.share_poster_qr_logo);
    }
}
