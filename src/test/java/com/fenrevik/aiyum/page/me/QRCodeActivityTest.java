package com.fenrevik.aiyum.page.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.fenrevik.aiyum.AppStart;
import com.fenrevik.aiyum.feature.AccountManager;
import com.fenrevik.aiyum.app.EntryActivity;
import com.fenrevik.aiyum.foundation.portal.YumPortal;
import com.fenrevik.aiyum.page.personpage.GuestPageActivity;
import com.meituan.android.edfu.mbar.util.j;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J23: iyum://qrcode shows my code; its scan button opens the scanner, and a scanned user code opens that profile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-xxhdpi")
public class QRCodeActivityTest {

    @After
    public void logOut() {
        AppStart.logOut();
    }

    @Test
    public void scannedUserCodeOpensTheirProfile() throws Exception {
        AppStart.login("e2-qr");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        QRCodeActivity code = Robolectric.buildActivity(QRCodeActivity.class,
                open(entry, "iyum://qrcode", QRCodeActivity.class)).setup().get();

        code.scanLayout.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ScanQRCodeActivity scan = Robolectric.buildActivity(ScanQRCodeActivity.class,
                next(code, ScanQRCodeActivity.class)).setup().get();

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

    private static Intent open(Activity from, String link, Class<?> page) {
        YumPortal.dispatch(from, Uri.parse(link));
        return next(from, page);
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
