/*
 * Full-screen QR scanner page. onCreate resets the scanner's static settings before the superclass
 * runs. E adds a custom hint and a two-button menu over the scan view and stores the caller's
 * intent extras. Decoded text reaches handleScanResult either through D or, for album images,
 * through onActivityResult, DecodeCallback and ActivityResultTask. handleScanResult routes by
 * content: web-view and iyum links open through YumPortal, profile links become an iyum user link,
 * share links start an open-id lookup answered by UserInfoCallback, and anything else shows a
 * toast.
 */
package com.fenrevik.aiyum.page.me;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import com.meituan.android.privacy.interfaces.Privacy;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.data.UserInfoDTO;
import com.fenrevik.aiyum.feature.AccountManager;
import com.fenrevik.aiyum.feature.privacy.PermissionGuardHelper;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;
import com.fenrevik.aiyum.foundation.portal.YumPortal;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil;

import java.lang.ref.WeakReference;

public class ScanQRCodeActivity extends com.meituan.android.edfu.mbar.view.a implements View.OnClickListener {

    private static final String TAG = "ScanQRCodeActivity";

    /**
     * These are created in E. onClick tells the two buttons apart by comparing references, so they
     * stay null if E never received a ViewGroup.
     */
    public TextView hintText;
    public LinearLayout myQrCodeButton;
    public LinearLayout albumButton;

    /**
     * Copied from the launching intent in E and sent on unchanged as query parameters of the
     * my-QR-code link. A missing extra is null here.
     */
    public String qrCodeUrl;
    public String userName;
    public String yumUserOpenId;
    public String avatarUrl;

    /*
     * 初始化扫码配置，全屏显示
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The fields set below are static, so they keep whatever an earlier instance left in them.
        // Setting them here, before super.onCreate, puts each new page on the same starting values
        // before the superclass setup runs.
        com.meituan.android.edfu.mbar.util.h.a builder = new com.meituan.android.edfu.mbar.util.h.a();
        builder.b = "aiyum";
        q = new com.meituan.android.edfu.mbar.util.h(builder);

        com.meituan.android.edfu.mbar.util.a.f = 0;
        com.meituan.android.edfu.mbar.util.a.d = 0;

        p = false;
        com.meituan.android.edfu.mbar.camera.decode.e_2.k_2 = null;
        com.meituan.android.edfu.mbar.util.a.b = false;
        com.meituan.android.edfu.mbar.util.a.c = false;
        com.meituan.android.edfu.mbar.util.a.e = 0;

        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /*
     * 未授权时申请相机权限
     */
    @Override
    public final boolean B() {
        // Returns true when the camera permission is already held. Otherwise it starts the guarded
        // permission request with the shared CameraPermissionListener and returns false.
        if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            // 权限拒绝,使用动态权限申请
            PermissionGuardHelper.checkPermission(
                    this,
                    "Camera",
                    CameraPermissionListener.INSTANCE
            );
            return false;
        }
        return true;
    }

    /*
     * 在扫码页面上添加提示文字和底部菜单
     */
    @Override
    public final void E(View view) {
        // super.E runs first. The lines below then look up R.id.mbar_tip and dereference it with
        // no null check, so that view must exist by this point.
        super.E(view);

        // Extras missing from the intent come back as null, and they are logged and later placed
        // in the my-QR-code link as they are.
        this.qrCodeUrl = getIntent().getStringExtra("qr_code_url");
        this.userName = getIntent().getStringExtra("name");
        this.yumUserOpenId = getIntent().getStringExtra("yum_user_open_id");
        this.avatarUrl = getIntent().getStringExtra("avatar_url");

        StringBuilder builder = new StringBuilder("获取用户数据 - name: ");
        builder.append(this.userName);
        builder.append(", avatarUrl: ");
        builder.append(this.avatarUrl);
        builder.append(", yumUserOpenId: ");
        builder.append(this.yumUserOpenId);
        builder.append(", qrCodeUrl: ");
        Log.i(TAG, builder.append(this.qrCodeUrl).toString());

        // Everything below, including the second camera permission check, is skipped when the view
        // is not a ViewGroup, because child views can only be added to a ViewGroup.
        if (view instanceof ViewGroup) {
            ViewGroup scanView = (ViewGroup) view;

            TextView originalHint = findViewById(R.id.mbar_tip);
            originalHint.setVisibility(View.GONE);

            hintText = new TextView(this);
            hintText.setText("扫二维码找好友");
            hintText.setTextColor(getColor(R.color.white));
            hintText.setGravity(Gravity.CENTER);
            TextStyleUtil.setTextSizeDp(hintText, 32);
            TextStyleUtil.applyTextStyle(hintText, 32, 500);

            FrameLayout.LayoutParams hintParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            hintParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            // The hint sits above the menu area. Its bottom margin is toPx(120) plus a toPx(200)
            // menu height; at a scale factor of 2 that is 240 + 400 = 640 px.
            int menuHeight = SizeUtils.toPx(200);
            int bottomMargin = SizeUtils.toPx(120) + menuHeight;
            hintParams.setMargins(0, 0, 0, bottomMargin);

            scanView.addView(hintText, hintParams);

            LinearLayout menuContainer = new LinearLayout(this);
            menuContainer.setOrientation(LinearLayout.HORIZONTAL);
            menuContainer.setPadding(
                    SizeUtils.toPx(16),
                    0,
                    SizeUtils.toPx(16),
                    SizeUtils.toPx(16)
            );

            FrameLayout.LayoutParams menuParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            menuParams.gravity = Gravity.BOTTOM;
            menuParams.setMargins(0, 0, 0, SizeUtils.toPx(60));

            // Both buttons are added with width 0 and weight 1, so they split the row's width
            // equally whatever layout params createMenuItem set.
            myQrCodeButton = createMenuItem(R.drawable.qrcode, "我的二维码", SizeUtils.toPx(8));
            albumButton = createMenuItem(R.drawable.personalcenter_icon_album, "相册", -SizeUtils.toPx(8));

            menuContainer.addView(myQrCodeButton, new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f
            ));

            menuContainer.addView(albumButton, new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f
            ));

            scanView.addView(menuContainer, menuParams);

            myQrCodeButton.setOnClickListener(this);
            albumButton.setOnClickListener(this);

            LogHelper.log(TAG, "点击事件设置完成");

            // Repeats the camera permission check from B once the overlay is built, using the same
            // listener.
            if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") !=
                    PackageManager.PERMISSION_GRANTED) {
                PermissionGuardHelper.checkPermission(
                        this,
                        "Camera",
                        CameraPermissionListener.INSTANCE
                );
            }
        }
    }

    /**
     * Builds a vertical icon-over-label column. The icon is a toPx(100) square scaled with
     * CENTER_INSIDE, and the label sits toPx(14) below it in a toPx(38)-high box with 26 dp text.
     */
    public final LinearLayout createMenuItem(int iconResId, String text, int topMargin) {
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        container.setPadding(
                SizeUtils.toPx(12),
                SizeUtils.toPx(12),
                SizeUtils.toPx(12),
                SizeUtils.toPx(12)
        );

        ImageView iconView = new ImageView(this);
        iconView.setImageResource(iconResId);
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int iconSize = SizeUtils.toPx(100);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        container.addView(iconView, iconParams);

        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setTextColor(getColor(R.color.white));
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                SizeUtils.toPx(38)
        );
        textParams.setMargins(0, SizeUtils.toPx(14), 0, 0);
        container.addView(textView, textParams);
        TextStyleUtil.setTextSizeDp(textView, 26);

        // The sign of topMargin picks a side. A positive value becomes a right margin, a negative
        // one a left margin of the same size (for example -16 gives a left margin of 16), and zero
        // leaves the layout params unset.
        if (topMargin != 0) {
            LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1.0f
            );
            if (topMargin > 0) {
                containerParams.setMargins(0, 0, topMargin, 0);
            } else {
                containerParams.setMargins(-topMargin, 0, 0, 0);
            }
            container.setLayoutParams(containerParams);
        }

        if (text.equals("我的二维码")) {
            // Do nothing
        } else if (text.equals("相册")) {
            // Do nothing
        }

        return container;
    }

    /**
     * A null b closes the page. An empty string still goes to handleScanResult, which answers it
     * with the failure toast.
     */
    @Override
    public final void D(com.meituan.android.edfu.mbar.util.j result) {
        String decodedText = result.b;

        if (decodedText == null) {
            finish();
            return;
        }

        handleScanResult(decodedText);
    }

    /*
     * 根据二维码内容跳转到对应页面
     */
    public final void handleScanResult(String content) {
        // The checks run in order and the first match wins: web-view prefix, iyum scheme, profile
        // link, share-link prefix, and otherwise the unknown-content toast.
        if (TextUtils.isEmpty(content)) {
            showToast("扫描失败：似乎不是鸭觅认识的二维码呢~");
            LogHelper.log(TAG, "扫描失败，空内容");
            return;
        }

        // A web-view link opens only if java.net.URL accepts it and openUrl does not throw. On an
        // exception the content is logged and falls through to the later checks, none of which
        // match it, so it ends in the unknown-content toast.
        if (content.startsWith("https://webview.example/")) {
            try {

                java.net.URL url = new java.net.URL(content);
                String urlStr = url.toString();
                YumPortal.openUrl(this, urlStr);
                finish();
                return;

            } catch (Exception e) {

                Log.e(TAG, "处理knb链接失败: " + e.getMessage(), e);

            }
        }

        // Any iyum link is handed to YumPortal.dispatch as it is. If parsing or dispatch throws,
        // it falls through to the same final toast.
        if (content.startsWith("iyum://")) {

            try {

                android.net.Uri linkUri = android.net.Uri.parse(content);
                YumPortal.dispatch(this, linkUri);
                finish();
                return;

            } catch (Exception e) {
                Log.e(TAG, "处理iyum协议失败: " + e.getMessage(), e);
            }
        }

        android.net.Uri uri = android.net.Uri.parse(content);
        boolean isPersonalProfileLink = false;

        String scheme = uri.getScheme();
        String host = uri.getHost();
        String path = uri.getPath();

        // A profile link needs all three parts to match exactly. For example, an http scheme or a
        // trailing slash after /web/p misses here and moves on to the share-link check.
        if ("https".equals(scheme) && "profile.example".equals(host) && "/web/p".equals(path)) {
            isPersonalProfileLink = true;
        }

        if (isPersonalProfileLink) {
            android.net.Uri recommendUri = android.net.Uri.parse(content);
            String userId = recommendUri.getQueryParameter("userId");

            if (TextUtils.isEmpty(userId)) {
                showToast("扫描失败：似乎不是鸭觅认识的二维码呢~");
                LogHelper.log(TAG, "扫描失败，个人主页链接缺少 userId：" + content);
                return;
            }

            android.net.Uri targetUri = new android.net.Uri.Builder()
                    .scheme("iyum")
                    .authority("user")
                    .appendQueryParameter("userId", userId)
                    .build();
            YumPortal.dispatch(this, targetUri);

            finish();

        } else if (content.startsWith("https://share.example/i/user?")) {
            android.net.Uri qrUri = android.net.Uri.parse(content);
            String yumUserOpenId = qrUri.getQueryParameter("yumUserOpenId");

            if (TextUtils.isEmpty(yumUserOpenId)) {
                showToast("扫描失败：似乎不是鸭觅认识的二维码呢~");
                LogHelper.log(TAG, "扫描失败，未知内容：" + content);
                return;
            }

            UserInfoDTO localUserInfo = AccountManager.INSTANCE.getUserInfo();
            // A scan of the signed-in user's own code is caught before any request is made. When
            // getUserInfo returns null, this check is skipped and the lookup goes ahead.
            boolean isLocalUser = localUserInfo != null && yumUserOpenId.equals(localUserInfo.yumUserOpenId);

            if (isLocalUser) {
                showToast("扫到自己的二维码了鸭");
                LogHelper.log(TAG, "用户扫了自己的二维码");
                return;
            }

            // The page is held weakly so the pending request does not keep a closed scanner
            // reachable. The page is not finished here; it closes, if at all, when the response is
            // handled.
            WeakReference<ScanQRCodeActivity> activityRef = new WeakReference<>(this);
            UserInfoService userService = YumNetworkService.create(UserInfoService.class);
            userService.getUserInfoByOpenId(yumUserOpenId).enqueue(new UserInfoCallback(activityRef, yumUserOpenId));

        } else {
            showToast("扫描失败：似乎不是鸭觅认识的二维码呢~");
            LogHelper.log(TAG, "扫描失败，未知内容：" + content);
        }
    }

    /**
     * Declared in the Retrofit style and created by YumNetworkService.create. It sends a GET with
     * the open id as the yumUserOpenId query parameter and returns a UserInfoResponse.
     */
    public interface UserInfoService {
        @GET("/api/user/guest/info/openid")
        Call<UserInfoResponse> getUserInfoByOpenId(@Query("yumUserOpenId") String yumUserOpenId);
    }

    @Keep
    public static class UserInfoResponse {
        public String yumUserId;

        private UserInfoResponse() {}
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1003 with RESULT_OK and non-null data is handled. A cancelled pick or
        // any other request does nothing beyond the superclass call.
        if (requestCode == 1003 && resultCode == RESULT_OK && data != null) {
            android.net.Uri imageUri = data.getData();
            if (imageUri != null) {
                try {
                    LogHelper.log(TAG, "开始识别图片中的二维码");

                    // The picked image is read by its URI string through the resolver from
                    // Privacy.createContentResolver. A null bitmap ends in a retry toast, not a
                    // decode.
                    Bitmap bitmap = com.meituan.android.edfu.mbar.view.aralbum.a.a(
                            Privacy.createContentResolver(this, "aiyum"), imageUri.toString());
                    if (bitmap != null) {
                        DecodeCallback decodeCallback = new DecodeCallback();

                        com.meituan.android.edfu.mbar.util.c_2.a previousTask =
                                com.meituan.android.edfu.mbar.util.c_2.a;
                        com.meituan.android.edfu.mbar.util.f.c(this);
                        com.meituan.android.edfu.mbar.util.c_2.a();

                        // 发起新的解码任务
                        com.meituan.android.edfu.mbar.util.c_2.a =
                                new com.meituan.android.edfu.mbar.util.c_2.a(decodeCallback);
                        // A new task holding decodeCallback replaces the static c_2.a slot and is
                        // run on c_2.b with the bitmap.
                        com.meituan.android.edfu.mbar.util.c_2.a.executeOnExecutor(
                                com.meituan.android.edfu.mbar.util.c_2.b, bitmap, false);
                    } else {
                        showToast("无法读取图片，请重试");
                        LogHelper.log(TAG, "无法读取图片，bitmap为null");
                    }
                } catch (Exception e) {
                    // Any exception while loading the image or starting the decode is logged with
                    // its message and shown as a generic failure toast.
                    LogHelper.log(TAG, "处理选中图片失败: " + e.getMessage());
                    Toast.makeText(this, "处理图片失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /*
     * 相册图片识别回调，弱引用持有页面
     */
    public final class DecodeCallback implements com.meituan.android.edfu.mbar.util.c_2.c_3 {
        public WeakReference<ScanQRCodeActivity> activityRef;

        public DecodeCallback() {
            this.activityRef = new WeakReference<>(ScanQRCodeActivity.this);
        }

        /** The result goes to the page only while it is still alive. */
        @Override
        public void a(com.meituan.android.edfu.mbar.util.j result) {
            // Kind 0 makes ActivityResultTask pass the result's b text to handleScanResult, or
            // show the not-found toast.
            com.fenrevik.aiyum.foundation.executor.ThreadUtil.runWhenActivityAlive(activityRef, new ActivityResultTask(result, 0));
        }
    }

    @Override
    public void onClick(View view) {
        if (view == myQrCodeButton) {
            // Sends the four extras captured in E, plus from_activity=scan, as query parameters of
            // an iyum qrcode link. If E has not run, these values are null.
            android.net.Uri myQrCodeUri = new android.net.Uri.Builder()
                    .scheme("iyum")
                    .authority("qrcode")
                    .appendQueryParameter("qr_code_url", qrCodeUrl)
                    .appendQueryParameter("name", userName)
                    .appendQueryParameter("yum_user_open_id", yumUserOpenId)
                    .appendQueryParameter("avatar_url", avatarUrl)
                    .appendQueryParameter("from_activity", "scan")
                    .build();
            YumPortal.dispatch(this, myQrCodeUri);

        } else if (view == albumButton) {
            // Album access goes through the Storage permission guard with a listener that holds
            // this page. What follows a grant is up to AlbumPermissionListener.
            PermissionGuardHelper.checkPermission(
                    this,
                    "Storage",
                    new AlbumPermissionListener(this)
            );
        }
    }

    public final void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /*
     * onResume 日志
     */
    @Override
    public final void onResume() {
        super.onResume();

        LogHelper.log(TAG, "Activity恢复");
    }

    /*
     * 返回时直接关闭页面
     */
    @Override
    public final void onBackPressed() {
        // Calls finish without super.onBackPressed, so any back handling in the superclass is
        // bypassed.
        finish();
    }
}
