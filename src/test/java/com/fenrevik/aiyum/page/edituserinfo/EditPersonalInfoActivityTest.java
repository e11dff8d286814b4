package com.fenrevik.aiyum.page.edituserinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.fenrevik.aiyum.AppStart;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.app.MainActivity;
import com.fenrevik.aiyum.data.UserInfoDTO;
import com.fenrevik.aiyum.feature.AccountManager;
import com.fenrevik.aiyum.page.changeavatarimage.CropImageActivity;
import com.fenrevik.aiyum.page.changeavatarimage.PortraitImageActivity;
import com.fenrevik.aiyum.page.me.MeFragment;
import com.fenrevik.aiyum.page.photopicker.PhotoPickerActivity;
import com.fenrevik.aiyum.page.tastetag.TasteTagFragment;
import com.fenrevik.aiyum.page.tastetag.YumTasteTagActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;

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
 * Me's taste tag chip opens the tag page, whose chosen tags show on Me's header; "edit" on my profile opens
 * the editor; a saved nickname and hometown show on their rows and come back from the server; a picture from the
 * album, cropped and uploaded, becomes the avatar and shows on the editor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the crop page and the uploader decode and scale the picture
public class EditPersonalInfoActivityTest {

    private ActivityController<MainActivity> mainController;

    @After
    public void logOut() {
        if (mainController != null) {
            mainController.destroy();
        }
        AppStart.logOut();
    }

    @Test
    public void savedProfileValuesAreShown() throws Exception {
        AppStart.login("me22");
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        main.findViewById(R.id.tab_me).performClick();
        MeFragment me = (MeFragment) main.fragments[4];
        AppStart.await(() -> me.userInfo != null && me.mainAdapter.headerHolder != null);

        // Taste tags: the header's chip, the tag page, a recommended tag, "完成"; back on Me the header shows it.
        click(me.mainAdapter.headerHolder.preferencesLayout, "你的口味标签");
        YumTasteTagActivity tags = Robolectric.buildActivity(YumTasteTagActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        AppStart.await(() -> tagPage(tags) != null && tagPage(tags).recommendRecyclerView.getChildCount() > 0);
        tagPage(tags).recommendRecyclerView.getChildAt(0).performClick();
        click(tagPage(tags).getView(), "完成");
        assertTrue(tags.isFinishing());
        AppStart.await(() -> fresh().userPreferences.size() == 1);
        mainController.pause().resume();
        AppStart.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the header's rebind
            return AppStart.find(me.mainAdapter.headerHolder.preferencesLayout, TextView.class, "嗜辣") != null;
        });

        me.mainAdapter.headerHolder.editProfileView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull(intent);
        ActivityController<EditPersonalInfoActivity> editController =
                Robolectric.buildActivity(EditPersonalInfoActivity.class, intent).setup();
        EditPersonalInfoActivity edit = editController.get();

        ((View) edit.nicknameView.getParent()).performClick();
        EditInfoView editor = AppStart.find(edit.getWindow().getDecorView(), EditInfoView.class, null);
        assertNotNull(editor);
        editor.inputField.setText("新名字22");
        editor.confirmButton.performClick();

        AppStart.await(() -> "新名字22".equals(edit.nicknameView.getText().toString()));
        AppStart.await(() -> AccountManager.INSTANCE.getUserInfo() != null
                && "新名字22".equals(AccountManager.INSTANCE.getUserInfo().name));

        // Hometown: typed in part, picked from the search list; the row and the server have the full name.
        ((View) edit.hometownView.getParent()).performClick();
        EditInfoView hometown = AppStart.find(edit.getWindow().getDecorView(), EditInfoView.class, null);
        hometown.inputField.setText("广");
        AppStart.await(() -> !hometown.hometownPicker.hometowns.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        hometown.hometownPicker.resultList.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppStart.await(() -> "广州".equals(edit.hometownView.getText().toString()));
        AppStart.await(() -> "广州".equals(fresh().hometown));
        assertEquals(Integer.valueOf(20), AccountManager.INSTANCE.getUserInfo().hometownId);

        // Avatar: a picture of the album, cropped, uploaded and saved as the avatar.
        ((View) edit.avatarView.getParent()).performClick();
        PortraitImageActivity portrait = Robolectric.buildActivity(PortraitImageActivity.class,
                shadowOf(edit).getNextStartedActivity()).setup().get();
        Uri picture = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 22);
        byte[] jpeg = picture(Color.rgb(255, 128, 0));
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(jpeg));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        portrait.albumButton.performClick();
        ShadowActivity.IntentForResult pick = next(portrait, PhotoPickerActivity.class);
        shadowOf(portrait).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("extra_result_uris", new ArrayList<>(Collections.singletonList(picture.toString()))));

        ShadowActivity.IntentForResult cropping = next(portrait, CropImageActivity.class);
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropping.intent).setup().get();
        AppStart.await(() -> crop.bitmap != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // layout and the mask's fade
        crop.actionView.finishButton.performClick();
        AppStart.await(crop::isFinishing);
        shadowOf(portrait).receiveResult(cropping.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The cropped picture shows at once; uploaded and saved as my avatar, the page closes.
        AppStart.await(() -> portrait.previewImageView.getDrawable() instanceof BitmapDrawable
                && isOrange(((BitmapDrawable) portrait.previewImageView.getDrawable()).getBitmap()));
        AppStart.await(portrait::isFinishing);
        String avatarUrl = fresh().avatarUrl;
        assertTrue(avatarUrl, avatarUrl.contains("/blob/img"));
        // Back on the editor, the avatar shows the uploaded picture.
        editController.pause().resume();
        AppStart.await(() -> edit.avatarView.getDrawable() instanceof BitmapDrawable
                && isOrange(((BitmapDrawable) edit.avatarView.getDrawable()).getBitmap()));
    }

    private static boolean isOrange(Bitmap bitmap) {
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Color.red(pixel) > 200 && Color.green(pixel) > 90 && Color.green(pixel) < 170 && Color.blue(pixel) < 60;
    }

    /** My profile as the server has it now. */
    private static UserInfoDTO fresh() {
        CompletableFuture<UserInfoDTO> info = AccountManager.INSTANCE.refreshUserInfo();
        AppStart.await(info::isDone);
        return info.getNow(null);
    }

    /** A small photo: a 64 x 48 JPEG of one colour. */
    private static byte[] picture(int color) {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    /** The activity's start of the page for a result (skipping other starts, such as the earlier pages'). */
    private static ShadowActivity.IntentForResult next(Activity from, Class<?> page) {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        AppStart.await(() -> {
            ShadowActivity.IntentForResult i;
            while (found[0] == null && (i = shadowOf(from).getNextStartedActivityForResult()) != null) {
                if (i.intent.getComponent() != null && page.getName().equals(i.intent.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static TasteTagFragment tagPage(YumTasteTagActivity activity) {
        return (TasteTagFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static void click(View v, String text) {
        View view = AppStart.find(v, TextView.class, text);
        assertNotNull(text, view);
        view.performClick();
    }
}
