/*
 * Album picking page. When its view is created it builds an AlbumPresenterImpl session and an
 * album view, taken from the factory registered under config.factoryName or else AlbumViewImpl.
 * Once storage read permission is held, it launches an ACTION_OPEN_DOCUMENT image picker with
 * request code 1000. onActivityResult decodes the chosen image within config.maxPixels and hands
 * it to the session's detector, whose result passes through AlbumResultReporter to
 * AlbumRecognizeCallback. pickerStarted keeps onResume from reopening the picker, and
 * permissionPending keeps permission requests from stacking. onDestroy reports how long the page
 * lived and releases the detector.
 */
package com.meituan.android.edfu.cardscanner.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.edfu.cardscanner.CardScanner;
import com.meituan.android.edfu.cardscanner.CardScannerIds;
import com.meituan.android.edfu.cardscanner.CardScannerLayouts;
import com.meituan.android.edfu.cardscanner.KeyHandler;
import com.meituan.android.edfu.cardscanner.ResourceStrings;
import com.meituan.android.edfu.cardscanner.album.AlbumPresenter;
import com.meituan.android.edfu.cardscanner.album.AlbumPresenterImpl;
import com.meituan.android.edfu.cardscanner.album.AlbumRecognizeCallback;
import com.meituan.android.edfu.cardscanner.album.AlbumResultReporter;
import com.meituan.android.edfu.cardscanner.album.AlbumView;
import com.meituan.android.edfu.cardscanner.album.AlbumViewFactory;
import com.meituan.android.edfu.cardscanner.album.AlbumViewFactoryImpl;
import com.meituan.android.edfu.cardscanner.album.AlbumViewImpl;
import com.meituan.android.edfu.cardscanner.album.InitGifDecoderTask;
import com.meituan.android.edfu.cardscanner.config.RecognizeConfig;
import com.meituan.android.edfu.cardscanner.constants.ErrorMessages;
import com.meituan.android.edfu.cardscanner.tools.MonitorReporter;
import com.meituan.android.edfu.cardscanner.utils.BitmapUtils;
import com.sankuai.common.utils.ConnectivityUtils;
import com.meituan.android.edfu.utils.ErrorReporter;
import com.meituan.android.edfu.utils.Logger;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.privacy.interfaces.PermissionCallback;
import com.meituan.android.privacy.interfaces.PrivacyContentResolver;
import com.meituan.android.privacy.interfaces.def.ContentResolverProxy;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

public class AlbumFragment extends Fragment implements KeyHandler {

    public static final String TAG = AlbumFragment.class.getSimpleName();

    /**
     * Assigned in onAttach, which the fragment lifecycle runs before onCreateView, so the later
     * callbacks can use it.
     */
    public FragmentActivity hostActivity;

    /**
     * onActivityResult casts this to AlbumViewImpl, so a picked image is processed only when the
     * view is of that class.
     */
    public AlbumView albumHandler;
    /**
     * Created in onCreateView; closed on cancel, empty result or back, and its detector is
     * released in onDestroy.
     */
    public AlbumPresenterImpl session;
    /**
     * Becomes true once the picker launches, so returning from the picker does not reopen it.
     */
    public boolean pickerStarted = false;
    /**
     * True while a permission request or its settings dialog is outstanding.
     */
    public boolean permissionPending;
    /**
     * Taken at construction; it is both the presenter's start time and the base for the page
     * duration reported in onDestroy.
     */
    public final long startTime = System.currentTimeMillis();

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 matches the request code used by choosePhoto. Any other code or a non-OK result,
        // such as backing out of the picker, closes the session.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            pickerStarted = true;
            Logger.info(TAG, "onActivityResult");
            if (data != null) {
                PrivacyContentResolver resolver = Privacy.createContentResolver(hostActivity, "your-privacy-token");
                AlbumViewImpl albumView = (AlbumViewImpl) albumHandler;
                // Queues InitGifDecoderTask for the album view on the UI thread before the image
                // is opened.
                albumView.fragment.runOnUiThread(new InitGifDecoderTask(albumView));
                Uri uri = data.getData();
                try {
                    // Opening the stream or decoding can throw; the decode is sampled so the pixel
                    // count stays within maxPixels, which defaults to 2,073,600.
                    Bitmap bitmap = BitmapUtils.decodeSampledBitmap(((ContentResolverProxy) resolver).openInputStream(uri),
                            CardScanner.getInstance().config.maxPixels);
                    AlbumPresenter presenter = albumView.presenter;
                    AlbumRecognizeCallback viewCallback = new AlbumRecognizeCallback(albumView);
                    AlbumPresenterImpl presenterImpl = (AlbumPresenterImpl) presenter;
                    // The detector drops this request if a recognition is already running.
                    presenterImpl.detector.startRecognize(bitmap, new AlbumResultReporter(presenterImpl, viewCallback));
                } catch (Exception e) {
                    ErrorReporter errorReporter = Logger.errorReporter;
                    String name = e.getClass().getName();
                    String message = e.getMessage();
                    StringWriter writer = new StringWriter();
                    e.printStackTrace(new PrintWriter(writer));
                    errorReporter.report("DefaultAlbumActionHandler",
                            "DefaultAlbumActionHandler:\nclass:" + name + "\nmessage:" + message + writer);
                    CardScanner.getInstance().deliverError(1008, ErrorMessages.getMessage(1008));
                    hostActivity.finish();
                }
            } else {
                // A RESULT_OK with no data Intent is treated like a cancel.
                session.close();
            }
        } else {
            session.close();
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException unless the host is a FragmentActivity.
        hostActivity = (FragmentActivity) activity;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(CardScannerLayouts.fragment_album, container, false);
        ViewGroup fragmentContainer = (ViewGroup) view.findViewById(CardScannerIds.fragment_container);
        RecognizeConfig config = CardScanner.getInstance().config;
        session = new AlbumPresenterImpl(hostActivity, config.albumMode, startTime);
        CardScanner scanner = CardScanner.getInstance();
        String factoryName = CardScanner.getInstance().config.factoryName;
        // A name with no registered factory gives null, and the code falls back to the default
        // view.
        AlbumViewFactory factory = (AlbumViewFactory) scanner.albumViewFactories.get(factoryName);
        if (factory != null) {
            albumHandler = factory.createView(hostActivity, fragmentContainer, session);
        }
        // Also covers a factory that returned null.
        if (albumHandler == null) {
            new AlbumViewFactoryImpl();
            FragmentActivity host = hostActivity;
            AlbumPresenterImpl session = this.session;
            albumHandler = new AlbumViewImpl(host, fragmentContainer, session);
        }
        // With permission already held, the picker opens at once; otherwise a request is issued
        // and onResume retries later.
        if (ensureStoragePermission()) {
            choosePhoto();
        }
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        RecognizeConfig config = CardScanner.getInstance().config;
        // Returns before both the duration report and the detector release.
        if (config == null) {
            return;
        }
        HashMap<String, String> extraData = new HashMap<>();
        extraData.put("PAGE_MODEL", String.valueOf(CardScanner.getInstance().config.pageModel));
        // 1 when a network is connected, else 0.
        extraData.put("NET_STATUS", String.valueOf(ConnectivityUtils.isConnected(getContext()) ? 1 : 0));
        // Duration in ms; a fragment built at 1000 and destroyed at 4500 reports 3500.
        MonitorReporter.getInstance().reportFloatWithExtras("cardscanner_page", System.currentTimeMillis() - startTime, extraData);
        Logger.info(TAG, "key: cardscanner_page extraData: " + extraData);
        permissionPending = false;
        if (session != null) {
            session.detector.release();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume");
        if (!pickerStarted && ensureStoragePermission()) {
            choosePhoto();
        }
    }

    public final boolean ensureStoragePermission() {
        // prevent over-requesting of permission
        if (permissionPending) {
            return false;
        }
        int permissionStatus = Privacy.createPermissionGuard().checkPermission(getContext(), "Storage.read", "your-privacy-token");
        // A positive status means read access is granted.
        if (permissionStatus > 0) {
            return true;
        }
        // Cleared only on a grant, by the settings button, or in onDestroy.
        permissionPending = true;
        // True unless the status before asking was -4.
        final boolean wasNotDenied = (permissionStatus != -4);
        Privacy.createPermissionGuard().requestPermission(hostActivity, "Storage.read", "your-privacy-token", new PermissionCallback() {
            @Override
            public final void onResult(String permissionId, int result) {
                // A grant only clears the flag; the picker is opened by the next passing check in
                // onResume, not here.
                if (result > 0) {
                    permissionPending = false;
                    return;
                }
                boolean isDenied = (Privacy.createPermissionGuard().checkPermission(getContext(),
                        "Storage.read",
                        "your-privacy-token") == -4);
                // If the status was not -4 before the request, refusal ends the page with error
                // 1006. If it was -4, the page also ends unless the new check returns -4 again.
                if (wasNotDenied || wasNotDenied == isDenied) {
                    CardScanner.getInstance().deliverError(1006, ErrorMessages.getMessage(1006));
                    hostActivity.finish();
                    return;
                }
                // Reached only when both checks returned -4, so this branch always runs here.
                if (isDenied) {
                    new AlertDialog.Builder(getContext())
                            .setMessage(ResourceStrings.request_sdcard_permission_desc)
                            .setPositiveButton(ResourceStrings.request_camera_permission_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    // Cleared so that the check in onResume asks again after the
                                    // user returns from settings.
                                    permissionPending = false;
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.parse("package:" + hostActivity.getPackageName()));
                                    startActivity(intent);
                                }
                            }).setNegativeButton(ResourceStrings.request_camera_permission_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    // Finishes the host without delivering an error code, as the
                                    // cancel handler below also does.
                                    hostActivity.finish();
                                }
                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public final void onCancel(DialogInterface dialog) {
                                    hostActivity.finish();
                                }
                            }).show();
                }
            }
        });
        return false;
    }

    public final void choosePhoto() {
        Logger.info(TAG, "choosePhoto");
        // The openable category limits the picker to documents that can be read as a stream, which
        // onActivityResult needs.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // When no activity can handle the intent, nothing starts and pickerStarted stays false, so
        // each onResume tries again.
        if (intent.resolveActivity(hostActivity.getPackageManager()) != null) {
            startActivityForResult(intent, 1000);
            pickerStarted = true;
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the session and returns true; any other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            session.close();
            return true;
        }
        return false;
    }
}
