/*
 * Avatar crop screen: it binds a navigation bar, the pannable image view, a circular mask and the
 * action bar, and sizes a square crop to the screen width minus a margin on each side. Loading the
 * source image is handed to a background task that receives this activity. The mask fades toward
 * transparent on pause and toward opaque on resume, and both directions share one animating flag
 * kept on the mask view.
 */
package com.fenrevik.aiyum.page.changeavatarimage;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.meituan.android.yoda.fragment.face.FaceOperationClickListener;
import com.meituan.android.yoda.fragment.face.FaceActionClickListener2;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.app.DialogClickListener;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils;

public class CropImageActivity extends AppCompatActivity {
    public static final int DEFAULT_STATE = 0;
    public CropImageActionView actionView;
    public Bitmap bitmap;
    public int cropSize;
    public CropImageView cropView;
    public CropImageMaskView maskView;
    public ImageView backButton;
    public TextView titleView;
    public int screenWidth;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_crop_image);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        this.screenWidth = displayMetrics.widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Example: on a 1080-pixel-wide screen where toPx(16) returns 32, cropSize is 1080 - 64 =
        // 1016.
        this.cropSize = this.screenWidth - (SizeUtils.toPx(16) * 2);

        // The load task is started before cropView and the other view fields below are assigned.
        ThreadUtil.runInBackground(new OriginImageLoadTask(this));

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        this.backButton = (ImageView) findViewById(R.id.back_button);
        this.titleView = (TextView) findViewById(R.id.navigation_title);
        LinearLayout navigationBar = (LinearLayout) findViewById(R.id.custom_navigation_bar);

        this.titleView.setText("头像预览");
        this.titleView.setTextColor(-1);
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.toPx(32));
        this.backButton.setOnClickListener(new DialogClickListener(this, 1));

        // Offsets the bar by the status bar height, matching the transparent system bars set at
        // the end of onCreate.
        if (navigationBar != null) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) navigationBar.getLayoutParams();
            if (marginLayoutParams != null) {
                marginLayoutParams.topMargin = SystemBarUtils.getStatusBarHeight(this);
                navigationBar.setLayoutParams(marginLayoutParams);
            }
        }

        this.cropView = (CropImageView) findViewById(R.id.crop_image_view);
        this.maskView = (CropImageMaskView) findViewById(R.id.mask_view);
        this.actionView = (CropImageActionView) findViewById(R.id.action_view);

        CropImageMaskView maskView = this.maskView;
        // The mask's cutout is square with both sides equal to cropSize; the view has no size yet
        // in onCreate, so onSizeChanged rebuilds the path once it is measured.
        maskView.cropHeight = maskView.cropWidth = this.cropSize;
        maskView.updateCirclePath();
        maskView.invalidate();
        // setMaskAlpha sets the mask paint's strength while setAlpha fades the whole view, so the
        // two multiply to 0.4 × 0.4 = 0.16 until onResume animates maskAlpha up.
        this.maskView.setMaskAlpha(0.4f);
        this.maskView.setAlpha(0.4f);

        // Both listeners receive the activity with code 2; the action view only stores them.
        this.actionView.setCancelClickListener(new FaceActionClickListener2(this, 2));
        this.actionView.setFinishClickListener(new FaceOperationClickListener(this, 2));

        SystemBarUtils.setTransparentSystemBars(getWindow(), false);
    }

    @Override
    public final void onPause() {
        super.onPause();
        CropImageMaskView maskView = this.maskView;
        // If the mask is already marked animating, including by a resume fade, no fade-out starts
        // here.
        if (!maskView.animating) {
            maskView.animating = true;
            ValueAnimator hideAnimator = maskView.hideAnimator;
            if (hideAnimator != null) {
                hideAnimator.cancel();
            }
            // Fades from the current maskAlpha down to 0 over 300 ms, so the new fade starts from
            // wherever the previous one left the value.
            maskView.hideAnimator = ValueAnimator.ofFloat(maskView.maskAlpha, 0.0f);
            maskView.hideAnimator.setDuration(300L);
            maskView.hideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            maskView.hideAnimator.addUpdateListener(new CropMaskUpdateListener(maskView));
            maskView.hideAnimator.addListener(new CropMaskHideListener(maskView));
            maskView.hideAnimator.start();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        CropImageMaskView maskView = this.maskView;
        if (!maskView.animating) {
            maskView.animating = true;
            // Only a previous show animator is cancelled here; a hide animator that is still
            // running is not touched.
            ValueAnimator showAnimator = maskView.showAnimator;
            if (showAnimator != null) {
                showAnimator.cancel();
            }
            // Rises from the current maskAlpha to 1 over 300 ms, using the same update listener
            // class as the fade-out.
            maskView.showAnimator = ValueAnimator.ofFloat(maskView.maskAlpha, 1.0f);
            maskView.showAnimator.setDuration(300L);
            maskView.showAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            maskView.showAnimator.addUpdateListener(new CropMaskUpdateListener(maskView));
            maskView.showAnimator.addListener(new CropMaskShowListener(maskView));
            maskView.showAnimator.start();
        }
    }
}
