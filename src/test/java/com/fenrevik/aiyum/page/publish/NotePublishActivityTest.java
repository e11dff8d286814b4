package com.fenrevik.aiyum.page.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrevik.aiyum.AppStart;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.app.MainActivity;
import com.fenrevik.aiyum.data.AddNoteResultDTO;
import com.fenrevik.aiyum.data.FeedInfoDTO;
import com.fenrevik.aiyum.data.UserPublishNoteInfoDTO;
import com.fenrevik.aiyum.feature.dialog.PublishStateView;
import com.fenrevik.aiyum.feature.dialog.PublishStateViewManager;
import com.fenrevik.aiyum.feature.note.NotePublishTask;
import com.fenrevik.aiyum.page.me.MeFragment;
import com.fenrevik.aiyum.page.photopicker.PhotoPickerActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The "+" tab opens the publish page; a POI found by search, a photo picked from the device's
 * gallery, a rating and a text are published: progress, then "published", and the note is listed in Me;
 * a note that unlocks the food map shows its popup instead of the state window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the uploader decodes and scales the photo (ImageDecoder)
public class NotePublishActivityTest {
    private static File photo;
    private ActivityController<MainActivity> mainController;

    @After
    public void logOut() {
        if (mainController != null) {
            mainController.destroy();
        }
        AppStart.logOut();
    }

    @Test
    public void publishNoteWithPhoto() throws Exception {
        AppStart.login("pub17");
        photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Pictures"), "dish.jpg");
        BufferedImage image = new BufferedImage(48, 32, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 0xFF8000);
        ImageIO.write(image, "jpg", photo);
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);

        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        main.findViewById(R.id.tab_plus).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        NotePublishActivity publish = Robolectric.buildActivity(NotePublishActivity.class, open).setup().get();

        // the POI: searched by name, picked from the list
        NotePublishSearchPoiFragment search = publish.getSearchPoiFragment();
        AppStart.await(() -> !search.results.isEmpty()); // the opening list of nearby POIs
        search.searchInput.setText("川味");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the input's debounce
        RecyclerView poiList = search.resultList;
        AppStart.await(() -> search.results.size() == 1 && poiList.getChildCount() > 0);
        poiList.getChildAt(0).performClick();
        NoteEditFragment editor = publish.getContent();
        AppStart.await(() -> editor.isResumed() && editor.getImageList().getChildCount() > 0);

        // the photo: "+ 相册", then the gallery page, its first photo, "完成"
        editor.getImageList().getChildAt(0).performClick();
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        AppStart.await(() -> (started[0] = shadowOf(publish).getNextStartedActivityForResult()) != null
                && started[0].intent.getComponent() != null
                && PhotoPickerActivity.class.getName().equals(started[0].intent.getComponent().getClassName()));
        ShadowActivity.IntentForResult pick = started[0];
        ActivityController<PhotoPickerActivity> pickerController =
                Robolectric.buildActivity(PhotoPickerActivity.class, pick.intent).setup();
        PhotoPickerActivity picker = pickerController.get();
        AppStart.await(() -> picker.recyclerView.getChildCount() > 0);
        ((ViewGroup) picker.recyclerView.getChildAt(0)).getChildAt(1).performClick();
        clickText(picker.getWindow().getDecorView(), "完成(1)");
        AppStart.await(picker::isFinishing);
        shadowOf(publish).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppStart.await(() -> editor.selectedImages.size() == 1);
        pickerController.destroy();
        assertTrue(picker.adapter.getExecutor().isShutdown());

        editor.getRatingBar().setCurrentRating(3);
        editor.getNoteEditText().setText("麻婆豆腐够味，下次还来。");
        editor.getPublishButton().performClick();
        PublishStateView state = PublishStateViewManager.INSTANCE.getDialogView();
        assertEquals("笔记发布中…", state.titleView.getText().toString());
        assertTrue(publish.isFinishing());
        AppStart.await(() -> PublishStateViewManager.INSTANCE.getPublishState() == PublishStateView.PublishState.SUCCESS);
        assertEquals("发布成功", state.titleView.getText().toString());
        NotePublishTask published = PublishStateViewManager.INSTANCE.getCurrentTask();

        // Me lists the new note (user/self/feedlistV2)
        main.findViewById(R.id.tab_me).performClick();
        MeFragment me = (MeFragment) main.fragments[4];
        AppStart.await(() -> me.mainAdapter != null && (me.mainAdapter.tabsHolder != null || scrollTabsIn(me)));
        me.mainAdapter.tabsHolder.tabViews[2].performClick();
        java.util.List<?> notes = me.tabController.tabs[2].adapter.data;
        AppStart.await(() -> notes.stream().map(n -> (FeedInfoDTO) n)
                .anyMatch(n -> "麻婆豆腐够味，下次还来。".equals(n.feedContent) && n.feedImageUrls.size() == 1
                        && n.feedImageUrls.get(0).picSizeWidth == 48 && n.feedImageUrls.get(0).picSizeHeight == 32));

        // a note that unlocks the food map: its popup takes the state window's place, and no resume brings it back
        AddNoteResultDTO unlocking = new AddNoteResultDTO();
        unlocking.userPublishNoteInfo = new UserPublishNoteInfoDTO();
        unlocking.userPublishNoteInfo.unlockMap = true;
        PublishStateViewManager.INSTANCE.onStart(published);
        PublishStateViewManager.INSTANCE.onSuccess(published, unlocking);
        mainController.pause().resume();
        assertNull(state.getParent());
    }

    private static boolean scrollTabsIn(MeFragment me) {
        if (me.mainAdapter.headerHolder != null) {
            me.recyclerView.scrollToPosition(2);
        }
        return false;
    }

    private static void clickText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            v.performClick();
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                clickText(((ViewGroup) v).getChildAt(i), text);
            }
        }
    }

    /** The device's gallery: MediaStore's images table holding the one photo file. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            MatrixCursor.RowBuilder row = cursor.newRow();
            row.add(MediaStore.Images.Media._ID, 1L)
                    .add(MediaStore.Images.Media.WIDTH, 48)
                    .add(MediaStore.Images.Media.HEIGHT, 32)
                    .add(MediaStore.Images.Media.DATE_ADDED, photo.lastModified() / 1000)
                    .add(MediaStore.Images.Media.BUCKET_ID, 7L)
                    .add(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera")
                    .add(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
