/*
 * Hosts the card-scanning screen. onCreateView inflates the camera layout, sets up the camera view
 * (flash mode 0, facing 0, 16:9, auto and continuous focus on) and reads pageModel, cardType and
 * scanMode from the scanner singleton's config before setupScanner builds the presenter and its
 * overlay. Page model 0 wires a scan presenter, a resettable mask, a background scanner task, an
 * optional timeout timer and a frame processor; page model 1 wires a flash presenter with a zoom
 * mask. onResume starts the camera once permission is granted, onPause stops it, and onDestroy
 * stops the presenter and reports how long the page lived. onScanEnd and onReady add and remove a
 * loading overlay on the container.
 */
package com.meituan.android.edfu.cardscanner.fragment;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.edfu.camerainterface.camera.AspectRatio;
import com.meituan.android.edfu.camerainterface.cameraDevice.CameraController;
import com.meituan.android.edfu.camerainterface.cameraDevice.FocusController;
import com.meituan.android.edfu.cardscanner.CardScanner;
import com.meituan.android.edfu.cardscanner.ScanHost;
import com.meituan.android.edfu.cardscanner.KeyHandler;
import com.meituan.android.edfu.cardscanner.CardScannerIds;
import com.meituan.android.edfu.cardscanner.CardScannerLayouts;
import com.meituan.android.edfu.cardscanner.maskview.DefaultMaskView;
import com.meituan.android.edfu.cardscanner.maskview.DefaultMaskViewFactory;
import com.meituan.android.edfu.cardscanner.maskview.MaskView;
import com.meituan.android.edfu.cardscanner.maskview.MaskViewFactory;
import com.meituan.android.edfu.cardscanner.maskview.ResettableMaskView;
import com.meituan.android.edfu.cardscanner.maskview.ZoomMaskView;
import com.meituan.android.edfu.cardscanner.model.ScanCallback;
import com.meituan.android.edfu.cardscanner.presenter.CardPresenter;
import com.meituan.android.edfu.cardscanner.presenter.CardScanPresenter;
import com.meituan.android.edfu.cardscanner.presenter.FlashPresenter;
import com.meituan.android.edfu.cardscanner.presenter.FrameProcessor;
import com.meituan.android.edfu.cardscanner.presenter.ScannerTaskRunnable;
import com.meituan.android.edfu.cardscanner.inspect.InspectPlaceholder;
import com.meituan.android.edfu.cardscanner.tools.MonitorReporter;
import com.meituan.android.edfu.cardscanner.ui.TimeoutTimer;
import com.sankuai.common.utils.ConnectivityUtils;
import com.meituan.android.edfu.edfucamera.cameraview.EdfuCameraView;
import com.meituan.android.edfu.utils.CameraLogger;
import com.meituan.android.edfu.utils.Logger;
import com.meituan.android.privacy.interfaces.CameraPermission;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.privacy.interfaces.def.CameraDeviceImpl;
import com.sankuai.android.jarvis.Jarvis;

import java.util.HashMap;
import java.util.Map;

/**
 * 卡片扫描界面
 */
public class CardFragment extends Fragment
        implements ScanHost, KeyHandler, ScanCallback {

    /**
     * Camera preview found in the inflated layout in onCreateView; onPause and onResume stop and
     * start the camera through this reference.
     */
    public EdfuCameraView cameraView;
    public View maskView;
    /**
     * Root view returned from onCreateView; the mask view and the loading overlay are both added
     * to it, so it must exist before setupScanner, onScanEnd or onReady run.
     */
    public ViewGroup container;
    /**
     * Set in onAttach by casting the context, so attaching to a context that is not a
     * FragmentActivity throws ClassCastException.
     */
    public FragmentActivity host;
    /**
     * A CardScanPresenter for page model 0 or a FlashPresenter for page model 1; for any other
     * page model it stays null.
     */
    public CardPresenter<?> presenter;

    // 扫描模式和扫描类型
    public int pageModel;
    public String cardType;
    /**
     * Passed unchanged to whichever presenter setupScanner creates.
     */
    public int scanMode;

    /**
     * Captured when the fragment instance is constructed; both presenters receive it, and
     * onDestroy subtracts it to measure the page lifetime.
     */
    public final long startTime = System.currentTimeMillis();

    /**
     * The same object whose view is stored in maskView, kept under its MaskView type so
     * onActivityResult can hide it; null until setupScanner handles page model 0 or 1.
     */
    public MaskView maskController;

    /**
     * Once set, later onResume calls skip both the permission check and the camera start.
     */
    public boolean permissionRequested;

    /**
     * 结束本次拍摄
     *
     * @param cardFragment CardFragment
     */
    public static void finishHostActivity(CardFragment cardFragment) {
        // getActivity returns null while the fragment is detached, in which case nothing is
        // finished.
        if (cardFragment.getActivity() != null) {
            cardFragment.getActivity().finish();
        }
    }

    @Override
    public final void onScanEnd() {
        Logger.log("CardFragment", "start to load model and library");
        // 添加loading页面
        container.post(new Runnable() {
            @Override
            public void run() {
                if (getContext() != null) {
                    View view = LayoutInflater.from(getContext()).inflate(CardScannerLayouts.model_loading_view, container, false);
                    // The fixed id is what onReady searches for when removing this overlay.
                    view.setId(CardScannerIds.model_loading_view);
                    container.addView(view);
                }
            }
        });
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // maskController is still null if setupScanner met a page model other than 0 or 1.
        if (maskController != null){
            maskController.hide();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        host = (FragmentActivity) context;
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup mContainer, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the fragment manager attaches the returned
        // container itself.
        container = (ViewGroup) inflater.inflate(CardScannerLayouts.fragment_camera, mContainer, false);
        cameraView = container.findViewById(CardScannerIds.cameraView);

        // 设置token
        cameraView.setPrivacyToken("PRIVACY_TOKEN");

        // Flash starts at mode 0; onPause resets it to the same value.
        cameraView.setFlash(0);
        //设置获得的bitmap按照比例
        cameraView.setAdjustViewBounds(true);
       //手动聚焦方法

        CameraController cameraController = cameraView.cameraManager;
        // If the camera is already open, the focus mode is pushed to the device now; otherwise
        // only the two controller flags are set.
        if(cameraController.isOpened()){
            //如果相机现在是聚焦状态，再执行聚焦就不执行了，否则需要手动聚焦一次
            if(cameraController.autoFocus && cameraController.continuousFocus){
                //do nothing
            }else {
                // Both flags are forced on, and a running focus controller is stopped before
                // updateFocusMode receives the new flags.
                cameraController.autoFocus = true;
                cameraController.continuousFocus = true;
                FocusController mActionInstance = cameraController.focusController;
                if (mActionInstance != null && mActionInstance.running) {
                    mActionInstance.stop();
                }
                cameraController.updateFocusMode(true, cameraController.continuousFocus);

                // The controller's parameters are written back to the camera device; any
                // exception, including a failed cast, is logged under the CameraManager tag and
                // setup continues.
                try {
                    CameraPermission cameraPermission = cameraController.camera;
                    Camera.Parameters parameters = cameraController.parameters;
                    ((CameraDeviceImpl) cameraPermission).setParameters(parameters);
                } catch (Exception e) {
                    CameraLogger.getInstance().logError("CameraManager", "setAutoFocus:" + e.getMessage());
                }

                if (!cameraController.continuousFocus) {
                    FocusController mActionInstance2 = cameraController.focusController;
                    if (mActionInstance2 != null) {
                        mActionInstance2.start();
                    }
                }
            }
        }else {
            cameraController.autoFocus = true;
            cameraController.continuousFocus = true;
        }

        // Facing index 0 and the 16:9 ratio are fixed here and do not come from the config.
        cameraView.setFacing(0);
        cameraView.setAspectRatio(AspectRatio.of(16, 9));

        // The singleton's config must already be set when the view is created, since all three
        // values are read from it here.
        pageModel = CardScanner.getInstance().config.pageModel;
        cardType = String.valueOf(CardScanner.getInstance().config.cardType);
        scanMode = CardScanner.getInstance().config.scanMode;

        // Runs after the layout is inflated because setupScanner adds the mask to container.
        setupScanner(pageModel);
        return container;
    }

    /**
     * 根据模式创建相应的控件
     *
     * @param pageModel 模式
     */
    public final void setupScanner(int pageModel) {
        // Each branch builds a presenter, looks up a mask factory by the configured mask type and
        // falls back to a built-in mask if the lookup or the factory yields null.
        if (pageModel == 0) {
            // 根据配置创建MaskView
            CardScanPresenter cardScanPresenter = new CardScanPresenter(host, cameraView,
                    this, this, scanMode, startTime);
            this.presenter = cardScanPresenter;
            MaskView maskView = null;

            MaskViewFactory maskViewFactory = (MaskViewFactory) CardScanner.getInstance().maskViewFactories
                    .get(CardScanner.getInstance().config.maskViewType);

            if (maskViewFactory != null) {
                maskView = maskViewFactory.createResettableView(getActivity());
            }

            if (maskView == null) {
                new DefaultMaskViewFactory();
                maskView = new DefaultMaskView(getActivity());
            }

            // maskView keeps the Android view added to the container, maskController the MaskView
            // interface used to hide it.
            this.maskView = maskView.getView();
            this.maskController = maskView;

            // 将MaskView注入扫描任务
            cardScanPresenter.view = (ResettableMaskView) maskView;

            // onScanEnd runs before the scanner task is queued, so the loading overlay is
            // scheduled first.
            ScanCallback scanCallback = cardScanPresenter.callback;
            if (scanCallback != null) {
                scanCallback.onScanEnd();
            }

            // The scanner task runs on a shared executor rather than on the UI thread.
            Jarvis.obtainExecutor().execute(new ScannerTaskRunnable(cardScanPresenter, 0));

            //长时间未识别到卡片，回调超时的监听
            if (CardScanner.getInstance().config.enableAutoCapture) {
                // The timer gets the full timeout and half of it: 10000 ms gives 10000 and 5000,
                // and integer division truncates odd values, so 15001 gives 7500.
                long timeout = CardScanner.getInstance().config.timeoutMillis;
                TimeoutTimer timer = new TimeoutTimer(timeout, timeout / 2, cardScanPresenter);
                cardScanPresenter.uiView = timer;
                timer.start();
            }
            cardScanPresenter.inspector = new InspectPlaceholder();
            // Registered after the mask, timer and inspector are set on the presenter, so each
            // frame the processor handles sees them in place.
            cardScanPresenter.cameraView.setCameraDataProcessor(new FrameProcessor(cardScanPresenter));
            // Added after the layout's camera view, so by default child order it draws above the
            // preview.
            this.container.addView(this.maskView);
        } else if (pageModel == 1) {

                // Page model 1 sets up no scanner task, timer or frame processor, and onScanEnd is
                // not triggered, so no loading overlay is shown.
                FlashPresenter flashPresenter = new FlashPresenter(getActivity(), cameraView, scanMode
                        , startTime);
                this.presenter = flashPresenter;
                ViewGroup parent = this.container;

                MaskView zoomMaskView = null;
                MaskViewFactory cardMaskViewFactory = (MaskViewFactory) CardScanner.getInstance().maskViewFactories
                        .get(CardScanner.getInstance().config.maskViewType);

                if (cardMaskViewFactory != null) {
                    // This factory call also receives the container and the presenter; a null
                    // result falls back to a ZoomMaskView built from the same arguments.
                    zoomMaskView = cardMaskViewFactory.createMaskView(getActivity(), parent, flashPresenter);
                }

                if (zoomMaskView == null){
                    new DefaultMaskViewFactory();
                    zoomMaskView = new ZoomMaskView(getActivity(), parent, flashPresenter);
                }

                this.maskView = zoomMaskView.getView();
                this.maskController = zoomMaskView;


                flashPresenter.view = zoomMaskView;
                this.container.addView(this.maskView);

        }
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        // With no scanner config nothing below runs: the camera view is not destroyed, the
        // presenter is not stopped and no metric is sent.
        if (CardScanner.getInstance().config == null) {
            return;
        }

        if (cameraView != null) {
            cameraView.destroy();
        }

        // Clears the singleton's callback field before stopping the presenter.
        CardScanner.getInstance().callback = null;
        if (presenter != null) {
            presenter.stop();
        }

        // The reported value is currTime minus startTime in milliseconds, e.g. created at 1000 and
        // destroyed at 6500 reports 5500.
        long currTime = System.currentTimeMillis();

        HashMap<String, String> extra = new HashMap<>();
        extra.put("PAGE_MODEL", String.valueOf(pageModel));
        // NET_STATUS is 1 when connected and 0 otherwise, sent as a string.
        extra.put("NET_STATUS", String.valueOf(ConnectivityUtils.isConnected(getContext()) ? 1 : 0));

        MonitorReporter.getInstance().reportFloatWithExtras("cardscanner_page",
                currTime - startTime, extra);
        Logger.log("CardFragment", "key: cardscanner_page" + " extraData: " + extra);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key first goes to the presenter's view; only back is consumed, closing the page
        // through the presenter, and any other key returns false so it passes on.
        presenter.view.onKeyEvent();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            presenter.closePage();
            return true;
        }
        return false;
    }

    @Override
    public final void onPause() {
        super.onPause();
        EdfuCameraView cameraView = this.cameraView;
        // Stops the camera through its controller and clears started directly on the view, then
        // resets flash to mode 0.
        cameraView.cameraManager.stop();
        cameraView.started = false;
        this.cameraView.setFlash(0);
    }

    @Override
    public final void onResume() {
        super.onResume();
        boolean start = false;
        if (!permissionRequested) {
            int result = Privacy.createPermissionGuard().checkPermission(getContext(), "Camera",
                    "PRIVACY_TOKEN");
            // A positive result starts the camera right away; zero or below requests the
            // permission instead, at most once per fragment.
            if (result > 0) {
                start = true;
            } else {
                permissionRequested = true;
                // isFirst is false only when the check returned -4, and is handed to the listener
                // along with this fragment.
                boolean isFirst = (result != -4);
                Privacy.createPermissionGuard().requestPermission(host, "Camera",
                        "PRIVACY_TOKEN", new CameraPermissionListener(this, isFirst));
            }
        }
        if (start) {
            cameraView.start();
        }
    }

    @Override
    public final void onReady(boolean readiness) {
        Logger.log("CardFragment", "model and library load success:" + readiness);
        // readiness is only logged; the overlay is removed either way, and nothing happens if no
        // view with that id is found.
        container.post(new Runnable() {
            @Override
            public void run() {
                View view = container.findViewById(CardScannerIds.model_loading_view);
                if (view != null) {
                    container.removeView(view);
                }
            }
        });
    }
}
