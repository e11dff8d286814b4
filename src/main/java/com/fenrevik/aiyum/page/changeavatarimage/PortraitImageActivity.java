/*
 * Screen for viewing and replacing the user's avatar. onCreate builds the page on top of the
 * layout: a navigation bar pushed below the status bar, a square preview, a styled save button and
 * two source buttons added in code, then the current avatar from AccountManager or a default
 * drawable. onImageSourceSelected turns index 0 or 1 into an album or camera permission request
 * whose callback opens a MediaPicker. A cropped image returning to onActivityResult is previewed
 * at once and uploaded, and AvatarUploadConsumer then sends its URL to AvatarUpdateService.
 */
package com.fenrevik.aiyum.page.changeavatarimage;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.meituan.android.yoda.fragment.face.SwitchClickListener;
import com.meituan.passport.MultiClickListener;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.POST;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.data.CommonResultDTO;
import com.fenrevik.aiyum.feature.AccountManager;
import com.fenrevik.aiyum.feature.media.ImageUploader;
import com.fenrevik.aiyum.feature.media.MediaPicker;
import com.fenrevik.aiyum.foundation.portal.PortalHost;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.ui.ClickDispatcher;
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils;
import com.fenrevik.aiyum.page.album.component.ActionClickListener;

import java.util.Map;

/**
 * 个人头像修改页面
 */
@PortalHost("editPortraitImage")
public class PortraitImageActivity extends AppCompatActivity {
    /**
     * Avatar preview; onActivityResult loads the cropped image into it, and
     * SavePhotoPermissionCallback snapshots it for saving.
     */
    public ImageView previewImageView;
    public Button saveButton;
    /**
     * Assigned in onCreate's loop from the first label, and cameraButton from the second; both
     * stay null until that loop has run.
     */
    public Button albumButton;
    public Button cameraButton;

    public static final int DEFAULT_CODE = 0;

    /**
     * Retrofit-style interface that AvatarUploadConsumer creates through YumNetworkService,
     * posting a one-entry map keyed "avatarUrl" as the request body.
     */
    public interface AvatarUpdateService {
        @POST("/api/user/avatar/update")
        Call<CommonResultDTO> updateAvatar(@Body Map<String, String> request);
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portrait_image);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        ImageView backButton = findViewById(R.id.back_button);
        TextView navigationTitle = findViewById(R.id.navigation_title);
        LinearLayout customNavigationBar = findViewById(R.id.custom_navigation_bar);

        backButton.setOnClickListener(new ActionClickListener(this, 3));

        navigationTitle.setText("设置个人头像");

        // Pushing the custom bar down by the status bar height keeps it clear of the status bar;
        // the null checks skip this when the layout lacks the bar or its params.
        if (customNavigationBar != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) customNavigationBar.getLayoutParams();
            if (params != null) {
                params.topMargin = SystemBarUtils.getStatusBarHeight(this);
                customNavigationBar.setLayoutParams(params);
            }
        }

        previewImageView = findViewById(R.id.portrait_image_view);
        saveButton = findViewById(R.id.save_button);

        previewImageView.setBackgroundColor(Color.parseColor("#191919"));
        previewImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // The height is set to the screen width in pixels, so on a 1080-pixel-wide screen the
        // preview is 1080 pixels tall. With a full-width view this gives a square, and
        // CENTER_INSIDE fits the image inside it without cropping.
        ViewGroup.LayoutParams imageParams = previewImageView.getLayoutParams();
        if (imageParams != null) {
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            imageParams.height = screenWidth;
            previewImageView.setLayoutParams(imageParams);
        }

        saveButton.setText("保存图片");
        saveButton.setTextColor(Color.parseColor("#FFFFFF"));
        // SizeUtils.toPx already returns pixels.
        saveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.toPx(24));
        saveButton.setPadding(SizeUtils.toPx(8), SizeUtils.toPx(4), SizeUtils.toPx(8), SizeUtils.toPx(4));
        saveButton.setMinimumHeight(0);
        saveButton.setMinimumWidth(0);

        ViewGroup.MarginLayoutParams saveButtonParams = (ViewGroup.MarginLayoutParams) saveButton.getLayoutParams();
        saveButtonParams.width = SizeUtils.toPx(144);
        saveButtonParams.height = SizeUtils.toPx(56);
        saveButtonParams.topMargin = SizeUtils.toPx(44);
        saveButton.setLayoutParams(saveButtonParams);

        // A corner radius of toPx(28) on a toPx(56)-tall button is half the height, which gives
        // fully rounded ends; the fill #1AFFFFFF is white at alpha 0x1A, about 10 percent.
        GradientDrawable saveButtonBg = new GradientDrawable();
        saveButtonBg.setColor(Color.parseColor("#1AFFFFFF"));
        saveButtonBg.setCornerRadius(SizeUtils.toPx(28));
        saveButton.setClipToOutline(true);
        saveButton.setBackground(saveButtonBg);

        // Order matters: the index becomes each button's tag and decides whether it is stored as
        // albumButton (0) or cameraButton (1), matching the indexes that onImageSourceSelected
        // handles.
        String[] albumLabels = {"从手机相册选择", "拍照"};

        for (int i = 0; i < albumLabels.length; i++) {
            String label = albumLabels[i];
            Button albumButton = new Button(this);
            albumButton.setTag(i);

            albumButton.setText(label);
            albumButton.setTextColor(Color.parseColor("#E5FFFFFF"));
            albumButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.toPx(32));

            GradientDrawable buttonBg = new GradientDrawable();
            buttonBg.setColor(Color.parseColor("#1AFFFFFF"));
            // A radius of toPx(48) is half the toPx(96) height, so each source button is
            // pill-shaped.
            buttonBg.setCornerRadius(SizeUtils.toPx(48));
            albumButton.setClipToOutline(true);
            albumButton.setBackground(buttonBg);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                SizeUtils.toPx(96)
            );
            params.setMargins(SizeUtils.toPx(60), 0, SizeUtils.toPx(60), 0);

            if (i == 0) {
                // 第一个按钮（相册选择）的底部间距
                params.bottomMargin = SizeUtils.toPx(60);
            } else {
                // 第二个按钮（拍照）的底部间距
                params.bottomMargin = SizeUtils.toPx(120);
            }

            albumButton.setLayoutParams(params);

            LinearLayout buttonContainer = findViewById(R.id.bottom_button_container);
            buttonContainer.addView(albumButton);

            if (i == 0) {
                this.albumButton = albumButton;
            } else {
                this.cameraButton = albumButton;
            }
        }

        // Listeners are attached after the loop because albumButton and cameraButton are only
        // assigned inside it; moving these lines earlier would dereference null fields.
        saveButton.setOnClickListener(new SwitchClickListener(this, 7));
        albumButton.setOnClickListener(new ClickDispatcher(this, 3));
        cameraButton.setOnClickListener(new MultiClickListener(this, 3));

        // A missing user record and a null or empty stored URL both fall through to the default
        // circle drawable.
        java.lang.String currentAvatarUrl = "";
        // 设置默认图片或加载网络图片
        if (AccountManager.INSTANCE.getUserInfo() != null) {
            currentAvatarUrl = AccountManager.INSTANCE.getUserInfo().avatarUrl;
        }
        if (currentAvatarUrl == null || currentAvatarUrl.isEmpty()) {
            previewImageView.setImageResource(R.drawable.bg_avatar_circle);
        } else {
            RequestCreator creator = Picasso.with(this).load(currentAvatarUrl);
            creator.e = R.drawable.bg_avatar_circle;
            creator.into(previewImageView);
        }

        SystemBarUtils.setStatusBarStyle(getWindow(), true);
    }

    /**
     * Any index other than 0 or 1 is ignored. Each call creates a new MediaPicker and hands that
     * same instance to the permission callback, which later calls chooseImages on it.
     */
    public final void onImageSourceSelected(int index) {
        if (index == 0) {
            MediaPicker portraitPicker = new MediaPicker(this, 1);
            portraitPicker.requestPickerPermission(new AlbumPermissionCallback(this, portraitPicker));
        } else if (index == 1) {
            MediaPicker portraitPicker = new MediaPicker(this, 1);
            portraitPicker.requestCameraPermission(new CameraPermissionCallback(this, portraitPicker));
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1005 with RESULT_OK (-1) and non-null data is handled; any other
        // result is only passed to super.
        if (requestCode == 1005 && resultCode == -1 && data != null) {
            String croppedPath = data.getStringExtra("extra_cropped_image");
            if (croppedPath != null) {
                // The local cropped file is shown before the upload starts, so the preview changes
                // even if the upload later fails.
                Picasso.with(this).load(croppedPath).into(previewImageView);
                // The upload result, possibly null, is handed to AvatarUploadConsumer once the
                // returned stage completes.
                new ImageUploader(this, "yumuseravatar", 800).uploadAsync(croppedPath).thenAccept(new AvatarUploadConsumer(this));
            } else {
                Toast.makeText(this, "裁剪失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
