/*
 * Holds the camera-mask behaviour that every subclass shares. The constructor lays out the
 * presenter's camera view and syncs the controller's preview and picture size with that area.
 * getView inflates the mask once and attaches BackClickListener and TakePictureListener.
 * onRecognized and sendResult both store a RecognizeResult in the CardScanner singleton and then
 * queue a ResultRunnable on the presenter's activity UI thread. The main-thread handler is shared
 * with the runnables that show the captured image and start recognition, and every path casts
 * presenter to CardPresenter, so any other CaptureTarget fails with ClassCastException.
 */
package com.meituan.android.edfu.cardscanner.maskview;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.edfu.camerainterface.camera.AspectRatio;
import com.meituan.android.edfu.camerainterface.camera.Size;
import com.meituan.android.edfu.camerainterface.cameraDevice.CameraController;
import com.meituan.android.edfu.cardscanner.CardScanner;
import com.meituan.android.edfu.cardscanner.CardScannerIds;
import com.meituan.android.edfu.cardscanner.CardScannerLayouts;
import com.meituan.android.edfu.cardscanner.DimenResources;
import com.meituan.android.edfu.cardscanner.presenter.CardPresenter;
import com.meituan.android.edfu.cardscanner.presenter.CaptureTarget;
import com.meituan.android.edfu.cardscanner.presenter.ResultRunnable;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.android.edfu.utils.LogManager;

/**
 * Base camera mask. It sizes the preview to a 4:3 area below the header and wires up the back and
 * shutter buttons. The presenter must be a CardPresenter.
 */
public abstract class AbstractMaskView implements MaskView {

    public final ViewGroup container;
    public final CaptureTarget presenter;
    public View view;
    /**
     * Used for display metrics, the header dimension, inflating the mask layout and building the
     * CaptureView.
     */
    public final FragmentActivity fragmentManager;
    /**
     * Built from the activity and container; onRecognized calls its b() and RecognizeRunnable
     * calls its c() after starting recognition.
     */
    public final com.bumptech.glide.load.resource.gifbitmap.d_2 bitmapLoader;
    /**
     * The runtime subclass's simple name, for example "ZoomMaskView", used as the log tag.
     */
    public final String tag = getClass().getSimpleName();
    /**
     * Bound to the main looper, so runnables posted from camera callbacks or other threads run on
     * the UI thread.
     */
    public final Handler handler;

    public AbstractMaskView(FragmentActivity fragmentManager, ViewGroup container, CaptureTarget presenter) {
        this.fragmentManager = fragmentManager;
        this.container = container;
        this.presenter = presenter;
        bitmapLoader = new com.bumptech.glide.load.resource.gifbitmap.d_2(fragmentManager, container);
        handler = new Handler(Looper.getMainLooper());

        // 设置竖直方向 顶部距离 与 宽度 拍照比例 4:3
        DisplayMetrics dm = fragmentManager.getResources().getDisplayMetrics();
        final int windowWidth = dm.widthPixels;
        // Multiplying before dividing keeps the integer result close, for example 1080 wide gives
        // 1440 tall and 1081 gives 4324 / 3 = 1441.
        final int windowHeight = windowWidth * 4 / 3;
        final int headerHeight = (int) fragmentManager.getResources().getDimension(DimenResources.header_height);
        // The area starts right under the header, so with a 150 px header and 1080 px width it
        // spans top 150 to bottom 1590.
        Rect rect = new Rect(0, headerHeight, windowWidth, windowHeight + headerHeight);
        CardPresenter basePresenter = (CardPresenter) presenter;
        // Assumes the camera view holds FrameLayout params; any other params type throws
        // ClassCastException here.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) basePresenter.cameraView.getLayoutParams();
        layoutParams.height = rect.bottom - rect.top;
        layoutParams.width = rect.right - rect.left;
        layoutParams.topMargin = rect.top;
        basePresenter.cameraView.setLayoutParams(layoutParams);
        basePresenter.cameraView.getCameraController().setAspectRatio(AspectRatio.of(4, 3));
        basePresenter.cameraView.setPreviewSize(new Size(rect.width(), rect.height()));
        int width = rect.width();
        int height = rect.height();
        CameraController cameraController = basePresenter.cameraView.getCameraController();
        // The size is only stored and logged when it differs from what the controller already
        // holds, so re-creating the mask with the same screen logs nothing.
        if (cameraController.pictureWidth != width || cameraController.pictureHeight != height) {
            cameraController.pictureWidth = width;
            cameraController.pictureHeight = height;
            LogManager.getInstance().log("CameraManager", "setPictureSize:" + width + "x" + height);
            Camera.Parameters parameters = cameraController.parameters;
            // When the controller has no Parameters yet, only its stored width and height change.
            if (parameters != null) {
                parameters.setPictureSize(cameraController.pictureHeight, cameraController.pictureWidth);
            }
        }
    }

    /**
     * Delivers a bare captured bitmap as the result without recognition, so the result carries
     * only the image field.
     */
    public static void sendResult(AbstractMaskView maskView, Bitmap bitmap) {
        RecognizeResult result = new RecognizeResult();
        result.image = bitmap;
        CardPresenter basePresenter = (CardPresenter) maskView.presenter;
        CardScanner.getInstance().setResult(result);
        // setResult runs first so the singleton already holds the result when the queued
        // ResultRunnable runs.
        basePresenter.activity.runOnUiThread(new ResultRunnable(basePresenter));
    }

    @Override
    public final void onRecognized(RecognizeResult result) {
        // This runs before the result is stored and the ResultRunnable is queued.
        bitmapLoader.b();
        CardPresenter basePresenter = (CardPresenter) presenter;
        CardScanner.getInstance().setResult(result);
        basePresenter.activity.runOnUiThread(new ResultRunnable(basePresenter));
    }

    @Override
    public final void show() {

    }

    @Override
    public final void hide() {

    }

    @Override
    public final View getView() {
        // Inflated lazily and cached, so repeated calls return the same view. Passing false for
        // attach means the view is not added to the container here.
        if (view == null) {
            view = LayoutInflater.from(fragmentManager)
                    .inflate(CardScannerLayouts.layout_camera_mask_view, container, false);
            // 监听返回事件
            view.findViewById(CardScannerIds.img_back).setOnClickListener(new BackClickListener(this));
            // 拍照事件监听
            view.findViewById(CardScannerIds.img_take_picture).setOnClickListener(new TakePictureListener(this));
        }
        return view;
    }
}
