package com.fenrevik.aiyum.page.album.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrevik.aiyum.AppStart;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.app.MainActivity;
import com.fenrevik.aiyum.data.AlbumCardDTO;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;
import com.fenrevik.aiyum.feature.note.NoteService;
import com.fenrevik.aiyum.feature.note.PublishRequestData;
import com.fenrevik.aiyum.foundation.portal.YumPortal;
import com.fenrevik.aiyum.page.album.AlbumActivity;
import com.fenrevik.aiyum.page.album.RestaurantAdapter;
import com.fenrevik.aiyum.page.album.RestaurantSearchDialog;
import com.fenrevik.aiyum.page.me.MeFragment;
import com.meituan.android.yoda.ContentCallbackHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * "新建专辑" on Me opens the album editor; name, description and cover go on to the album page,
 * where a POI from my list is added and saved (album/createalbum); the album shows in Me. The
 * album page then edits it, its name and cover in the editor too (album/editlbum), and deletes it
 * (album/deletealbum).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumCreateActivityTest {

    private ActivityController<MainActivity> mainController;

    @After
    public void logOut() {
        if (mainController != null) {
            mainController.destroy();
        }
        AppStart.logOut();
    }

    @Test
    public void createdAlbumShowsInMeThenEditsAndDeletes() throws Exception {
        AppStart.login("f6album");
        // A restaurant I noted earlier, so my POI list (user/poilist/detail) offers it.
        PublishRequestData note = new PublishRequestData();
        note.poiId = "p1";
        note.noteBody = "羊肉不错";
        NoteService notes = YumNetworkService.create(NoteService.class);
        String noteId = notes.addNote(note).execute().body().noteId;

        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        main.findViewById(R.id.tab_me).performClick();
        MeFragment me = (MeFragment) main.fragments[4];
        AppStart.await(() -> me.userInfo != null && me.mainAdapter.headerHolder != null);
        // My albums sit below the header: scroll them into view.
        me.recyclerView.scrollToPosition(1);
        AppStart.await(() -> me.mainAdapter.similarityHolder != null && me.mainAdapter.similarityHolder.albumList != null);
        clickText(me.mainAdapter.similarityHolder.albumList, "新建专辑");

        Intent createIntent = shadowOf(main).getNextStartedActivity();
        AlbumCreateActivity create = Robolectric.buildActivity(AlbumCreateActivity.class, createIntent).setup().get();
        create.albumNameTextView.getEditText().setText("涮肉合集");
        create.albumDescriptionTextView.getEditText().setText("冬天吃");
        new ContentCallbackHandler(create).onPicked(Collections.singletonList(coverFile().getAbsolutePath()));
        AppStart.await(() -> create.actionButton.isEnabled());
        create.actionButton.performClick();
        AppStart.await(create::isFinishing);

        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, shadowOf(create).getNextStartedActivity())
                .setup().get();
        assertEquals("涮肉合集", album.viewModel.getTitle().getValue());
        // The cover went up to the image host; the album carries its uploaded URL.
        assertTrue(album.viewModel.getCoverImageUrl().contains("/blob/"));
        album.recycler.scrollToPosition(album.adapter.getItemCount() - 1);
        clickText(album.recycler, "添加餐厅");
        RestaurantSearchDialog picker = dialogOf(album);
        AppStart.await(() -> !picker.selectedItems.isEmpty());
        addRow(picker);
        AppStart.await(() -> album.viewModel.pois.getValue().size() == 1);
        album.navbar.saveButton.performClick();
        AppStart.await(album::isFinishing);

        mainController.pause().resume();
        AppStart.await(() -> me.albumCards != null && me.albumCards.size() == 1);
        AlbumCardDTO card = me.albumCards.get(0);
        assertEquals("涮肉合集", card.title);
        assertEquals(Integer.valueOf(1), card.poiCount);

        // Edit: in edit mode the header opens the editor for a new name and cover; a second
        // restaurant, found by name; then save.
        AlbumActivity page = openAlbum(main, card.albumId);
        page.navbar.editButtonContainer.performClick();
        page.adapter.getHeaderView().mainContainer.performClick();
        ShadowActivity.IntentForResult editor = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(AlbumActivity.REQUEST_CODE, editor.requestCode);
        Intent editIntent = editor.intent;
        AlbumCreateActivity edit = Robolectric.buildActivity(AlbumCreateActivity.class, editIntent).setup().get();
        assertEquals("涮肉合集", edit.albumNameTextView.getEditText().getText().toString());
        edit.albumNameTextView.getEditText().setText("羊肉合集");
        new ContentCallbackHandler(edit).onPicked(Collections.singletonList(coverFile().getAbsolutePath()));
        AppStart.await(() -> edit.actionButton.isEnabled() && !edit.getCoverPath().contains("/blob/"));
        edit.actionButton.performClick();
        AppStart.await(edit::isFinishing);
        shadowOf(page).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("羊肉合集", page.viewModel.getTitle().getValue());
        String cover = page.viewModel.getCoverImageUrl();
        assertTrue(cover.contains("/blob/") && !cover.equals(card.coverUrl));
        page.recycler.scrollToPosition(1);
        clickText(page.recycler, "添加餐厅");
        RestaurantSearchDialog search = dialogOf(page);
        AppStart.await(() -> !search.selectedItems.isEmpty()); // the opening list: my places
        search.searchEditText.setText("川味");
        AppStart.await(() -> !search.selectedItems.isEmpty() && "p2".equals(search.selectedItems.get(0).getPoiId()));
        addRow(search);
        AppStart.await(() -> page.viewModel.pois.getValue().size() == 2);
        page.navbar.saveButton.performClick();
        AppStart.await(() -> "保存成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        mainController.pause().resume();
        AppStart.await(() -> me.albumCards.size() == 1 && me.albumCards.get(0).poiCount == 2);
        assertEquals("羊肉合集", me.albumCards.get(0).title);
        assertEquals(cover, me.albumCards.get(0).coverUrl);

        // Delete through the navbar's more sheet and the confirmation.
        AlbumActivity gone = openAlbum(main, card.albumId);
        gone.navbar.actionButtonContainer.performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        AppStart.await(gone::isFinishing);
        mainController.pause().resume();
        AppStart.await(() -> me.albumCards.isEmpty());
        notes.deleteNote(Collections.singletonMap("noteId", noteId)).execute();
    }

    private static AlbumActivity openAlbum(MainActivity main, String albumId) {
        YumPortal.dispatch(main, Uri.parse("iyum://album?albumId=" + albumId));
        AlbumActivity page = Robolectric.buildActivity(AlbumActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        AppStart.await(() -> page.viewModel != null && page.recycler.getVisibility() == View.VISIBLE);
        return page;
    }

    /** The add button of the picker's first row. */
    private static void addRow(RestaurantSearchDialog picker) {
        AppStart.await(() -> picker.restaurantRecyclerView.findViewHolderForAdapterPosition(0) != null);
        ((RestaurantAdapter.RestaurantViewHolder) picker.restaurantRecyclerView.findViewHolderForAdapterPosition(0))
                .getAddButton().performClick();
    }

    private static RestaurantSearchDialog dialogOf(AlbumActivity activity) {
        ViewGroup root = activity.findViewById(android.R.id.content);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof RestaurantSearchDialog) {
                return (RestaurantSearchDialog) root.getChildAt(i);
            }
        }
        throw new AssertionError("no restaurant picker");
    }

    /** Clicks the last view showing the text (the topmost one). */
    private static void clickText(View root, String text) {
        AppStart.await(() -> find(root, text) != null);
        find(root, text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String text) {
        View hit = v instanceof TextView && text.contentEquals(((TextView) v).getText()) ? v : null;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View child = find(((ViewGroup) v).getChildAt(i), text);
                if (child != null) {
                    hit = child;
                }
            }
        }
        if (hit != null && !hit.isClickable() && hit.getParent() instanceof View && ((View) hit.getParent()).isClickable()) {
            return (View) hit.getParent();
        }
        return hit;
    }

    /** A picture as the gallery hands it back: a file on the device. */
    private static File coverFile() throws Exception {
        File file = File.createTempFile("cover", ".jpg");
        BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xC0392B));
        g.fillRect(0, 0, 40, 40);
        g.dispose();
        ImageIO.write(image, "jpg", file);
        return file;
    }
}
