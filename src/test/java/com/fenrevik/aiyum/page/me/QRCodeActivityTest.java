package com.fenrevik.aiyum.page.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.fenrevik.aiyum.AppStart;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.app.MainActivity;
import com.fenrevik.aiyum.page.personpage.GuestPageActivity;
import com.meituan.android.edfu.mbar.util.j;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Me's QR button shows my code; its scan button opens the scanner, which reads my code back from a picture of
 * it, and a scanned user code opens that profile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the code is decoded from the picture's pixels
public class QRCodeActivityTest {

    private ActivityController<MainActivity> mainController;

    @After
    public void logOut() {
        if (mainController != null) {
            mainController.destroy();
        }
        AppStart.logOut();
    }

    @Test
    public void scannedUserCodeOpensTheirProfile() throws Exception {
        AppStart.login("e2-qr");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES);
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        main.findViewById(R.id.tab_me).performClick();
        MeFragment me = (MeFragment) main.fragments[4];
        AppStart.await(() -> me.userInfo != null && me.mainAdapter.headerHolder != null);

        // Me's QR button: the page shows my code, as the server made it.
        me.mainAdapter.headerHolder.qrCodeView.performClick();
        QRCodeActivity code = Robolectric.buildActivity(QRCodeActivity.class, next(main, QRCodeActivity.class)).setup().get();
        AppStart.await(() -> code.qrCodeView.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) code.qrCodeView.getDrawable()).getBitmap().getWidth() > 300);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ((BitmapDrawable) code.qrCodeView.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, png);

        code.scanLayout.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ScanQRCodeActivity scan = Robolectric.buildActivity(ScanQRCodeActivity.class,
                next(code, ScanQRCodeActivity.class)).setup().get();

        // The scanner reads my code from a picture of it in the album: it is mine.
        Uri picture = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 23);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(png.toByteArray()));
        scan.albumButton.performClick();
        ShadowActivity.IntentForResult[] pick = new ShadowActivity.IntentForResult[1];
        AppStart.await(() -> (pick[0] = shadowOf(scan).getNextStartedActivityForResult()) != null
                && Intent.ACTION_PICK.equals(pick[0].intent.getAction()));
        shadowOf(scan).receiveResult(pick[0].intent, Activity.RESULT_OK, new Intent().setData(picture));
        AppStart.await(() -> "扫到自己的二维码了鸭".equals(ShadowToast.getTextOfLatestToast()));

        // What the camera decodes from user 102's code.
        scan.D(new j("https://share.example/i/user?yumUserOpenId=open102"));
        Intent[] guest = new Intent[1];
        AppStart.await(() -> {
            Intent i;
            while (guest[0] == null && (i = shadowOf(scan).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && GuestPageActivity.class.getName().equals(i.getComponent().getClassName())) {
                    guest[0] = i;
                }
            }
            return guest[0] != null;
        });
        assertEquals("102", guest[0].getData().getQueryParameter("guestUserId"));
        assertTrue(scan.isFinishing());
    }

    /** The intent of the activity's next start of the page, skipping other starts (such as permission requests). */
    private static Intent next(Activity from, Class<?> page) {
        Intent i;
        while ((i = shadowOf(from).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && page.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        throw new AssertionError(page.getSimpleName() + " not opened");
    }
}
