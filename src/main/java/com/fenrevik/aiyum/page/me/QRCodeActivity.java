/*
 * Shows a full-screen card with a user's avatar, name, ID and QR code, reached through the portal
 * route named in its annotation. onCreate reads the display data from the launch URI's query
 * parameters, falling back to intent extras, fills the views, applies fixed sizes in code and
 * reveals the card through a posted task. The close and scan buttons leave through an exit
 * animation; the download button saves the QR image to the gallery, first asking for storage
 * permission below Android 10, with onRequestPermissionsResult resuming the save.
 */
package com.fenrevik.aiyum.page.me;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.portal.PortalHost;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil;

import java.util.Optional;

/**
 * 个人二维码页面
 */
@PortalHost("qrcode")
public class QRCodeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * View references are looked up once in onCreate; onClick tells which view was tapped by
     * comparing against these fields by reference.
     */
    public ImageView closeButton;
    public ImageView avatarView;
    public TextView usernameView;
    public TextView userIdView;
    public ImageView qrCodeView;
    public TextView descriptionView;
    public LinearLayout scanLayout;
    public LinearLayout downloadLayout;
    public LinearLayout userInfoLayout;
    public LinearLayout bottomButtonsLayout;
    public ImageView scanIconView;
    public ImageView downloadIconView;
    public View qrCodeContainer;

    /**
     * Display data, each filled from the launch URI first and then from the intent extra of the
     * same key if still empty.
     */
    public String qrCodeUrl;
    public static final int DEFAULT_VALUE = 0;
    public String userName;
    public String userOpenId;
    public String avatarUrl;
    /**
     * Source page; the value "scan" stops the scan button from opening the scan page again. This
     * default survives only when the intent has no data URI, since a URI lacking the parameter
     * sets the field to null before the extra fallback runs.
     */
    public String fromActivity = "me";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置全屏模式
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Hides the status and navigation bars; sticky immersive mode lets them reappear briefly
        // on a swipe and then hide again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        setContentView(R.layout.activity_qr_code);

        // 获取数据
        Uri uri = Optional.ofNullable(getIntent()).map(Intent::getData).orElse(null);
        // A URI query parameter wins over the intent extra of the same key; empty or missing
        // values fall through to the extras below.
        if (null != uri) {
            qrCodeUrl = uri.getQueryParameter("qr_code_url");
            userName = uri.getQueryParameter("name");
            userOpenId = uri.getQueryParameter("yum_user_open_id");
            avatarUrl = uri.getQueryParameter("avatar_url");
            fromActivity = uri.getQueryParameter("from_activity");
        }

        // 处理null的情况，使用intent中的数据
        if (TextUtils.isEmpty(userName)) {
            // TextUtils.isEmpty treats null and "" alike, so an absent URI parameter and an empty
            // one both fall back here.
            userName = getIntent().getStringExtra("name");
        }
        if (TextUtils.isEmpty(avatarUrl)) {
            avatarUrl = getIntent().getStringExtra("avatar_url");
        }
        if (TextUtils.isEmpty(userOpenId)) {
            userOpenId = getIntent().getStringExtra("yum_user_open_id");
        }
        if (TextUtils.isEmpty(qrCodeUrl)) {
            qrCodeUrl = getIntent().getStringExtra("qr_code_url");
        }
        if (TextUtils.isEmpty(fromActivity)) {
            fromActivity = getIntent().getStringExtra("from_activity");
        }

        LogHelper.log("QRCodeActivity",
                "初始化数据完成 - name: " + userName + ", " + "avatarUrl: " + avatarUrl + ", " + "yumUserOpenId: " + userOpenId + ", " + "qrCodeUrl: " + qrCodeUrl + ", " + "fromActivity: " + fromActivity);

        // 初始化视图
        closeButton = findViewById(R.id.iv_close);
        avatarView = findViewById(R.id.iv_avatar);
        usernameView = findViewById(R.id.tv_username);
        userIdView = findViewById(R.id.tv_user_id);
        qrCodeView = findViewById(R.id.iv_qr_code);
        descriptionView = findViewById(R.id.tv_description);
        scanLayout = findViewById(R.id.ll_scan);
        downloadLayout = findViewById(R.id.ll_download);
        userInfoLayout = findViewById(R.id.ll_user_info);
        bottomButtonsLayout = findViewById(R.id.ll_bottom_buttons);
        scanIconView = findViewById(R.id.iv_scan_icon);
        downloadIconView = findViewById(R.id.iv_download_icon);
        qrCodeContainer = findViewById(R.id.qr_code_container);

        LogHelper.log("QRCodeActivity", "视图组件初始化完成");

        // 设置数据
        if (!TextUtils.isEmpty(userName)) {
            usernameView.setText(userName);
        }

        if (!TextUtils.isEmpty(userOpenId)) {
            userIdView.setText("ID: " + userOpenId);
        }

        descriptionView.setText("在「鸭觅」App，扫码找到我\n一起在美食的池塘里畅游鸭");

        // 设置头像
        if (!TextUtils.isEmpty(avatarUrl)) {
            // Picasso loads asynchronously; the default avatar shows while loading and after a
            // failed load.
            Picasso.with(this).load(avatarUrl).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).into(avatarView);
        } else {
            avatarView.setImageResource(R.drawable.default_avatar);
        }

        // 设置二维码
        if (!TextUtils.isEmpty(qrCodeUrl)) {
            // With no QR URL the view keeps what the layout sets; if that leaves no drawable,
            // saving reports failure.
            Picasso.with(this).load(qrCodeUrl).placeholder(R.drawable.img_placeholder).error(R.drawable.img_placeholder).into(qrCodeView);
        }

        LogHelper.log("QRCodeActivity", "数据设置完成");

        // 设置UI尺寸
        setupUISizes();

        LogHelper.log("QRCodeActivity", "UI尺寸设置完成");

        // 设置点击事件
        closeButton.setOnClickListener(this);
        scanLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);

        // 设置卡片外区域点击事件
        View backgroundClickArea = findViewById(R.id.background_click_area);
        if (backgroundClickArea != null) {
            // Null-checked since the layout may not contain this area; the listener is handed the
            // activity itself.
            backgroundClickArea.setOnClickListener(new QRCodeClickListener(this));
        }

        LogHelper.log("QRCodeActivity", "点击事件设置完成");

        // 先隐藏卡片，待视图加载后再执行
        if (qrCodeContainer != null) {
            // The card starts invisible and QRCodeShowRunnable is posted to the container, so it
            // runs on the UI thread only after onCreate returns and the view is attached.
            qrCodeContainer.setVisibility(View.INVISIBLE);
            qrCodeContainer.post(new QRCodeShowRunnable(this));
        }
    }

    /**
     * 退出动画
     */
    public final void exitWithAnimation() {
        // Without a container there is nothing to animate, so the activity finishes at once.
        if (qrCodeContainer != null) {
            Animation exitAnimation = AnimationUtils.loadAnimation(this, R.anim.qr_code_exit);
            exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The activity closes only when the exit animation completes.
                    finish();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            qrCodeContainer.startAnimation(exitAnimation);
        } else {
            finish();
        }
    }

    /**
     * Close and scan both leave through exitWithAnimation. Download asks for
     * WRITE_EXTERNAL_STORAGE only below Android 10 (API 29), since from then on inserting into
     * MediaStore needs no permission; when the request is made, code 1001 routes the answer to
     * onRequestPermissionsResult, which performs the save.
     */
    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            exitWithAnimation();
        } else if (v == scanLayout) {
            // The exit animation starts first; unless the page came from the scan page,
            // OpenScanPageTask runs 300 ms later through a Handler on the main thread, without
            // waiting for finish.
            exitWithAnimation();
            if ("scan".equals(fromActivity)) {
                LogHelper.log("QRCodeActivity", "页面来源是ScanQRCodeActivity，不跳转");
            } else {
                new Handler().postDelayed(new OpenScanPageTask(this), 300);
            }
        } else if (v == downloadLayout) {
            // 检查存储权限
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // 请求存储权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
            } else {
                // 保存二维码到相册
                saveQrCodeToGallery();
            }
        }
    }

    /**
     * 保存二维码到相册
     */
    public final void saveQrCodeToGallery() {
        // Copies the QR image onto white, inserts a MediaStore image row named QRCode_<millis>.png
        // and writes PNG bytes into it. Any exception is logged and shown as a failure toast; a
        // null insert result or null descriptor ends with no toast at all.
        try {
            // 获取ImageView中的Bitmap
            Bitmap bitmap = imageViewToBitmap(qrCodeView);
            // Null means the view has no drawable or drawing it failed.
            if (bitmap == null) {
                Toast.makeText(this, "获取二维码图片失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // 直接取自ImageView的Bitmap仍在显示和缓存中，不能回收
            boolean isDisplayedBitmap = qrCodeView.getDrawable() instanceof BitmapDrawable;

            // 创建白色背景的Bitmap
            Bitmap whiteBackgroundBitmap = withWhiteBackground(bitmap);

            // 生成文件名
            String fileName = "QRCode_" + System.currentTimeMillis() + ".png";

            // 保存到相册
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // Only the name and MIME type are given; other columns are left to the provider.
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            if (uri != null) {
                try (ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(uri, "w")) {
                    if (pfd != null) {
                        // The quality argument is ignored for PNG, which is lossless.
                        whiteBackgroundBitmap.compress(Bitmap.CompressFormat.PNG, 100, new ParcelFileDescriptor.AutoCloseOutputStream(pfd));
                        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
                        LogHelper.log("QRCodeActivity", "保存个人二维码到本地成功");
                    }
                }
            }

            // 回收Bitmap
            if (bitmap != whiteBackgroundBitmap && !isDisplayedBitmap) {
                // The source is recycled only when it was drawn here, not taken from the view, and
                // a separate white copy exists.
                bitmap.recycle();
            }
            if (whiteBackgroundBitmap != bitmap || !isDisplayedBitmap) {
                // The copy is recycled unless it is the displayed bitmap itself, which happens
                // when withWhiteBackground failed on a BitmapDrawable. Example: a vector drawable
                // that drew fine yields two distinct bitmaps, both recycled; a BitmapDrawable with
                // a good copy recycles only the copy.
                whiteBackgroundBitmap.recycle();
            }

        } catch (Exception e) {
            LogHelper.log("QRCodeActivity", "保存二维码失败: " + e.getMessage());
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 将ImageView转换为Bitmap
     */
    @Nullable
    public final Bitmap imageViewToBitmap(ImageView imageView) {
        // A BitmapDrawable hands back its own bitmap, still owned by the view; any other drawable
        // is rendered into a new ARGB_8888 bitmap that the caller owns.
        try {
            Drawable drawable = imageView.getDrawable();

            if (drawable == null) {
                return null;
            }

            // 如果是BitmapDrawable，直接返回
            if (drawable instanceof BitmapDrawable) {
                // Returned without copying, so the caller must not recycle it while it is
                // displayed.
                return ((BitmapDrawable) drawable).getBitmap();
            }

            // 对于其他类型的Drawable，创建Bitmap
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();

            // 如果intrinsic size为0，使用视图大小
            if (width <= 0 || height <= 0) {
                // Intrinsic size is -1 for drawables with no natural size, such as plain colors,
                // so the view's current size is tried next.
                width = imageView.getWidth();
                height = imageView.getHeight();
            }

            // 如果视图大小也为0，使用默认大小
            if (width <= 0 || height <= 0) {
                // Example: a color drawable in a view not yet laid out reports -1, then 0 from the
                // view, so a 200 by 200 bitmap is drawn.
                width = 200;
                height = 200;
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
            // Bounds must cover the canvas, or the drawable draws at its old bounds and may leave
            // the bitmap partly blank.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);

            return bitmap;
        } catch (Exception e) {
            LogHelper.log("QRCodeActivity", "获取ImageView的Bitmap失败: " + e.getMessage());
            return null;
        }
    }

    /**
     * 创建白色背景的Bitmap
     */
    public final Bitmap withWhiteBackground(Bitmap originalBitmap) {
        // Drawing over an opaque white fill turns transparent pixels white, so the saved PNG has
        // no see-through areas. Returns a new bitmap of the same size; on an exception it returns
        // the input itself, which saveQrCodeToGallery detects by reference before recycling.
        try {
            // 创建一个新的Bitmap，尺寸相同但设置为白色背景
            Bitmap newBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);

            android.graphics.Canvas canvas = new android.graphics.Canvas(newBitmap);

            // 填充白色背景
            canvas.drawColor(Color.WHITE);

            // 绘制原始图片
            canvas.drawBitmap(originalBitmap, 0, 0, null);

            return newBitmap;
        } catch (Exception e) {
            LogHelper.log("QRCodeActivity", "创建白色背景Bitmap失败: " + e.getMessage());
            return originalBitmap;
        }
    }

    /**
     * 设置UI尺寸
     */
    private void setupUISizes() {
        // 1. 设置二维码卡片容器
        ViewGroup.LayoutParams containerParams = qrCodeContainer.getLayoutParams();
        // Sizes and margins are set in code through SizeUtils.toPx and rely on the findViewById
        // calls in onCreate having run. Most blocks cast layout params straight to FrameLayout or
        // LinearLayout params, so each view must sit directly in a parent of that kind or the cast
        // throws; only the container checks its type first.
        if (containerParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) containerParams;
            frameParams.setMargins(SizeUtils.toPx(80), SizeUtils.toPx(100), SizeUtils.toPx(80), 0);
            qrCodeContainer.setLayoutParams(frameParams);
        }

        // 2. 设置关闭按钮
        FrameLayout.LayoutParams closeParams = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
        if (closeParams != null) {
            closeParams.width = SizeUtils.toPx(50);
            closeParams.height = SizeUtils.toPx(50);
            closeParams.setMargins(0, SizeUtils.toPx(60), SizeUtils.toPx(10), 0);
            closeButton.setLayoutParams(closeParams);
        }

        // 3. 设置用户信息区域
        FrameLayout.LayoutParams userInfoParams = (FrameLayout.LayoutParams) userInfoLayout.getLayoutParams();
        if (userInfoParams != null) {
            // Vertical positions are fixed top margins within the frame: user info at 395 and the
            // QR code at 535, both passed through toPx.
            userInfoParams.setMargins(0, SizeUtils.toPx(395), 0, 0);
            userInfoLayout.setLayoutParams(userInfoParams);
        }

        // 4. 设置头像
        LinearLayout.LayoutParams avatarParams = (LinearLayout.LayoutParams) avatarView.getLayoutParams();
        if (avatarParams != null) {
            avatarParams.height = SizeUtils.toPx(80);
            avatarParams.width = SizeUtils.toPx(80);
            avatarView.setLayoutParams(avatarParams);
        }

        // 5. 设置用户名
        LinearLayout.LayoutParams usernameParams = (LinearLayout.LayoutParams) usernameView.getLayoutParams();
        if (usernameParams != null) {
            usernameParams.height = SizeUtils.toPx(56);
            usernameParams.leftMargin = SizeUtils.toPx(20);
            usernameView.setLayoutParams(usernameParams);
        }
        // Text size is set outside the null check, so it applies even when the view has no layout
        // params.
        TextStyleUtil.setTextSizeDp(usernameView, 40);

        // 6. 设置用户ID
        LinearLayout.LayoutParams userIdParams = (LinearLayout.LayoutParams) userIdView.getLayoutParams();
        if (userIdParams != null) {
            userIdParams.height = SizeUtils.toPx(30);
            userIdParams.topMargin = SizeUtils.toPx(4);
            userIdParams.leftMargin = SizeUtils.toPx(20);
            userIdView.setLayoutParams(userIdParams);
        }
        TextStyleUtil.setTextSizeDp(userIdView, 22);

        // 7. 设置二维码
        FrameLayout.LayoutParams qrCodeParams = (FrameLayout.LayoutParams) qrCodeView.getLayoutParams();
        if (qrCodeParams != null) {
            qrCodeParams.height = SizeUtils.toPx(400);
            qrCodeParams.width = SizeUtils.toPx(400);
            qrCodeParams.setMargins(0, SizeUtils.toPx(535), 0, 0);
            qrCodeView.setLayoutParams(qrCodeParams);
        }

        // 8. 设置描述文字
        FrameLayout.LayoutParams descriptionParams = (FrameLayout.LayoutParams) descriptionView.getLayoutParams();
        if (descriptionParams != null) {
            descriptionParams.setMargins(0, 0, 0, SizeUtils.toPx(70));
            descriptionView.setLayoutParams(descriptionParams);
        }
        TextStyleUtil.setTextSizeDp(descriptionView, 26);

        // 9. 设置底部按钮容器
        LinearLayout.LayoutParams bottomButtonsParams = (LinearLayout.LayoutParams) bottomButtonsLayout.getLayoutParams();
        if (bottomButtonsParams != null) {
            bottomButtonsParams.setMargins(0, SizeUtils.toPx(60), 0, 0);
            bottomButtonsLayout.setLayoutParams(bottomButtonsParams);
        }

        // 10. 设置扫码图标
        LinearLayout.LayoutParams scanIconParams = (LinearLayout.LayoutParams) scanIconView.getLayoutParams();
        if (scanIconParams != null) {
            scanIconParams.width = SizeUtils.toPx(100);
            scanIconParams.height = SizeUtils.toPx(100);
            scanIconView.setLayoutParams(scanIconParams);
        }

        // 11. 设置下载图标
        LinearLayout.LayoutParams downloadIconParams = (LinearLayout.LayoutParams) downloadIconView.getLayoutParams();
        if (downloadIconParams != null) {
            downloadIconParams.width = SizeUtils.toPx(100);
            downloadIconParams.height = SizeUtils.toPx(100);
            downloadIconView.setLayoutParams(downloadIconParams);
        }

        // 12. 设置按钮容器间距
        LinearLayout.LayoutParams scanLayoutParams = (LinearLayout.LayoutParams) scanLayout.getLayoutParams();
        if (scanLayoutParams != null) {
            // The scan button gets a left margin and the download button a right margin of equal
            // size, keeping the pair symmetric.
            scanLayoutParams.setMargins(SizeUtils.toPx(80), 0, 0, 0);
            scanLayout.setLayoutParams(scanLayoutParams);
        }
        LinearLayout.LayoutParams downloadLayoutParams = (LinearLayout.LayoutParams) downloadLayout.getLayoutParams();
        if (downloadLayoutParams != null) {
            downloadLayoutParams.setMargins(0, 0, SizeUtils.toPx(80), 0);
            downloadLayout.setLayoutParams(downloadLayoutParams);
        }

        // 13. 设置底部按钮容器内边距
        bottomButtonsLayout.setPadding(0, SizeUtils.toPx(20), 0, SizeUtils.toPx(20));

        // 14. 设置按钮文字
        TextView scanText = findViewById(R.id.tv_scan_text);
        // These two text views are not kept in fields, so they are looked up here and skipped if
        // the layout lacks them.
        if (scanText != null) {
            LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) scanText.getLayoutParams();
            if (textParams != null) {
                textParams.height = SizeUtils.toPx(38);
                textParams.setMargins(0, SizeUtils.toPx(14), 0, 0);
                scanText.setLayoutParams(textParams);
            }
            TextStyleUtil.setTextSizeDp(scanText, 26);
        }
        TextView downloadText = findViewById(R.id.tv_download_text);
        if (downloadText != null) {
            LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) downloadText.getLayoutParams();
            if (textParams != null) {
                textParams.height = SizeUtils.toPx(38);
                textParams.setMargins(0, SizeUtils.toPx(14), 0, 0);
                downloadText.setLayoutParams(textParams);
            }
            TextStyleUtil.setTextSizeDp(downloadText, 26);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1001 from the download click is handled; an empty result array, which
        // a cancelled request can produce, counts as a denial.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限已授予，保存二维码
                saveQrCodeToGallery();
            } else {
                // 权限被拒绝
                Toast.makeText(this, "需要存储权限才能保存图片", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
