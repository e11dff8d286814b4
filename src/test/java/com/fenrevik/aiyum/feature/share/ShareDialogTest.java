package com.fenrevik.aiyum.feature.share;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.fenrevik.aiyum.AppStart;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.app.EntryActivity;
import com.fenrevik.aiyum.app.MainActivity;
import com.fenrevik.aiyum.feature.AccountManager;
import com.fenrevik.aiyum.foundation.portal.YumPortal;
import com.fenrevik.aiyum.page.album.AlbumActivity;
import com.fenrevik.aiyum.page.me.MeFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The share button on my profile creates a share, opens the panel, and "copy link" puts the link on the clipboard;
 * an album's share copies the album's title and its album link.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    private ActivityController<MainActivity> mainController;

    @After
    public void logOut() {
        if (mainController != null) {
            mainController.destroy();
        }
        AppStart.logOut();
    }

    @Test
    public void sharePanelCopiesLink() throws Exception {
        AppStart.login("me32");
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        main.findViewById(R.id.tab_me).performClick();
        MeFragment me = (MeFragment) main.fragments[4];
        AppStart.await(() -> me.userInfo != null);

        me.shareButton.performClick();
        AppStart.await(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
        ShareDialog panel = (ShareDialog) ShadowDialog.getLatestDialog();
        panel.linkButton.performClick();

        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        AppStart.await(() -> clipboard.hasPrimaryClip());
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.contains(panel.shareData.shareKey));
    }

    @Test
    public void albumSharePanelCopiesAlbumTextAndLink() throws Exception {
        AppStart.login("me32");
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        YumPortal.dispatch(entry, Uri.parse("iyum://album?albumId=a1"));
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, shadowOf(entry).getNextStartedActivity())
                .setup().get();
        AppStart.await(() -> album.viewModel != null);

        album.shareAlbum(album.viewModel);
        AppStart.await(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
        ShareDialog panel = (ShareDialog) ShadowDialog.getLatestDialog();
        panel.linkButton.performClick();

        ClipboardManager clipboard = (ClipboardManager) album.getSystemService(Context.CLIPBOARD_SERVICE);
        AppStart.await(() -> clipboard.hasPrimaryClip());
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.contains("北京涮肉地图") && copied.contains("/web/album?shareKey=" + panel.shareData.shareKey));
    }
}
