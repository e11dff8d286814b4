package com.fenrevik.aiyum.page.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrevik.aiyum.AppStart;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.app.EntryActivity;
import com.fenrevik.aiyum.app.MainActivity;
import com.fenrevik.aiyum.feature.AccountManager;
import com.fenrevik.aiyum.feature.note.PublishTaskManager;
import com.fenrevik.aiyum.feature.share.ShareDialog;
import com.fenrevik.aiyum.foundation.portal.YumPortal;
import com.fenrevik.aiyum.page.note.NoteDetailActivity;
import com.fenrevik.aiyum.page.poi.PoiActivity;
import com.fenrevik.aiyum.stubserver.YumApiServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The note menu edits (note/editv2) and deletes (note/delnote) my note; a left editor's draft reopens from the draft box. */
@RunWith(RobolectricTestRunner.class)
public class NoteEditFragmentTest {

    private ActivityController<MainActivity> mainController;

    @After
    public void logOut() {
        if (mainController != null) {
            mainController.destroy();
        }
        AppStart.logOut();
    }

    @Test
    public void editFromNoteMenu() throws Exception {
        AppStart.login("edit18");
        String noteId = seedNote("麻酱有点咸。");
        NoteDetailActivity page = openNote(noteId);
        openMenu(page).editButton.performClick();

        NotePublishActivity publish = start(page, NotePublishActivity.class);
        NoteEditFragment editor = publish.getContent();
        AppStart.await(() -> editor.isAdded() && "麻酱有点咸。".equals(editor.getNoteBody()));
        editor.getNoteEditText().setText("麻酱刚好，羊肉鲜。");
        editor.getPublishButton().performClick();
        AppStart.await(() -> call("/api/note/getnoteinfo?noteId=" + noteId).contains("麻酱刚好，羊肉鲜。"));

        NoteDetailActivity again = openNote(noteId);
        AppStart.await(() -> texts(again.getWindow().getDecorView()).contains("麻酱刚好，羊肉鲜。"));
        // the stand-in's store lives on for later tests in this JVM (the POI page shows its latest note)
        call("/api/note/delnote", "{\"noteId\":\"" + noteId + "\"}");
    }

    @Test
    public void deleteFromNoteMenu() throws Exception {
        AppStart.login("del18");
        String noteId = seedNote("这条要删掉。");
        assertTrue(call("/api/user/self/feedlistV2").contains(noteId));
        NoteDetailActivity page = openNote(noteId);
        openMenu(page).deleteButton.performClick();

        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.await(page::isFinishing);
        assertFalse(call("/api/user/self/feedlistV2").contains(noteId));
    }

    @Test
    public void draftReopensFromDraftBox() throws Exception {
        AppStart.login("draft18");
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        YumPortal.dispatch(entry, Uri.parse("iyum://publish?noteSource=2&poiId=p2&poiName=川味小馆&useDraft=0"));
        NotePublishActivity publish = start(entry, NotePublishActivity.class);
        NoteEditFragment editor = publish.getContent();
        AppStart.await(editor::isAdded);
        editor.getNoteEditText().setText("水煮鱼够麻。");
        publish.onBackPressed();
        assertEquals(View.VISIBLE, editor.getLoadingOverlay().getVisibility());
        ((View) find(editor.getLoadingOverlay(), "保存草稿").getParent()).performClick();
        assertTrue(publish.isFinishing());

        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        main.findViewById(R.id.tab_plus).performLongClick();
        NoteDraftListActivity box = start(main, NoteDraftListActivity.class);
        AppStart.await(() -> box.getRecyclerView().getChildCount() == 1);
        View cell = box.getRecyclerView().getChildAt(0);
        assertTrue(texts(cell), texts(cell).contains("水煮鱼够麻。"));

        cell.performClick();
        NotePublishActivity reopened = start(box, NotePublishActivity.class);
        AppStart.await(() -> reopened.getContent().isAdded() && "水煮鱼够麻。".equals(reopened.getContent().getNoteBody()));
    }

    @Test
    public void editDraftContinuedFromPoiPageEditsTheNote() throws Exception {
        AppStart.login("redraft18");
        String noteId = leaveEditAsDraft("麻酱有点咸。", "麻酱刚好，羊肉鲜。");

        // the POI page's "写笔记" finds the draft and offers "继续编辑" (iyum://publish?poiId=p1&useDraft=1)
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        YumPortal.dispatch(entry, Uri.parse("iyum://poi?poiId=p1"));
        PoiActivity poi = start(entry, PoiActivity.class);
        AppStart.await(() -> poi.poiInfo != null);
        find(poi.views.getBottomBar(), "写笔记").performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续编辑").performClick();
        publishDraft(start(poi, NotePublishActivity.class), "麻酱刚好，羊肉鲜。");
        assertEdited(noteId, "麻酱刚好，羊肉鲜。");
    }

    @Test
    public void editDraftContinuedFromPoiSearchEditsTheNote() throws Exception {
        AppStart.login("redraftplus18");
        String noteId = leaveEditAsDraft("麻酱有点咸。", "麻酱刚好，羊肉鲜。");

        // the "+" tab: the POI picked in search has the draft, "继续编辑" loads it in place
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        main.findViewById(R.id.tab_plus).performClick();
        NotePublishActivity publish = start(main, NotePublishActivity.class);
        NotePublishSearchPoiFragment search = publish.getSearchPoiFragment();
        AppStart.await(() -> !search.results.isEmpty());
        search.searchInput.setText("胡同");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the input's debounce
        AppStart.await(() -> search.results.size() == 1 && search.resultList.getChildCount() > 0);
        search.resultList.getChildAt(0).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续编辑").performClick();
        publishDraft(publish, "麻酱刚好，羊肉鲜。");
        assertEdited(noteId, "麻酱刚好，羊肉鲜。");
    }

    /** My note on p1, edited from its menu and left with "保存草稿"; its id. */
    private static String leaveEditAsDraft(String body, String edited) throws Exception {
        String noteId = seedNote(body);
        NoteDetailActivity page = openNote(noteId);
        openMenu(page).editButton.performClick();
        NotePublishActivity publish = start(page, NotePublishActivity.class);
        NoteEditFragment editor = publish.getContent();
        AppStart.await(() -> editor.isAdded() && body.equals(editor.getNoteBody()));
        editor.getNoteEditText().setText(edited);
        publish.onBackPressed();
        ((View) find(editor.getLoadingOverlay(), "保存草稿").getParent()).performClick();
        assertTrue(publish.isFinishing());
        return noteId;
    }

    /** The reopened editor shows the draft; publish runs to its end. */
    private static void publishDraft(NotePublishActivity publish, String body) {
        AppStart.await(() -> publish.getContent().isAdded() && body.equals(publish.getContent().getNoteBody()));
        publish.getContent().getPublishButton().performClick();
        assertTrue(publish.isFinishing());
        AppStart.await(PublishTaskManager.instance::isIdle);
    }

    /** The note got the new text (note/editv2) and is still my only note (no note/addv2). */
    private static void assertEdited(String noteId, String body) {
        String note = call("/api/note/getnoteinfo?noteId=" + noteId);
        assertTrue(note, note.contains(body));
        String mine = call("/api/user/self/feedlistV2");
        assertEquals(mine, 1, mine.split("\"feedId\"").length - 1);
        call("/api/note/delnote", "{\"noteId\":\"" + noteId + "\"}");
    }

    /** A note of the logged-in user, written through the server's own note/addv2. */
    private static String seedNote(String body) {
        String json = "{\"poiId\":\"p1\",\"noteBody\":\"" + body + "\",\"spoonCount\":2}";
        String reply = call("/api/note/addv2", json);
        return reply.replaceAll("(?s).*\"noteId\":\"([^\"]+)\".*", "$1");
    }

    private static String call(String path) {
        return call(path, null);
    }

    /** The stand-in server's reply to the logged-in user's request. */
    private static String call(String path, String body) {
        try {
            return send(path, body);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String send(String path, String body) throws Exception {
        YumApiServer server = AppStart.api();
        String sep = path.contains("?") ? "&" : "?";
        URL url = new URL(server.baseUrl() + path + sep + "yumUserId=" + AccountManager.INSTANCE.getUserId());
        HttpURLConnection http = (HttpURLConnection) url.openConnection();
        if (body != null) {
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = http.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static NoteDetailActivity openNote(String noteId) throws Exception {
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        YumPortal.dispatch(entry, Uri.parse("iyum://note?noteId=" + noteId));
        NoteDetailActivity page = start(entry, NoteDetailActivity.class);
        AppStart.await(() -> page.noteInfo != null);
        return page;
    }

    /** The note page's menu: the top bar's share button opens the panel with edit and delete. */
    private static ShareDialog openMenu(NoteDetailActivity page) {
        View menu = find(page.getWindow().getDecorView(), "分享");
        assertEquals(View.VISIBLE, menu.getVisibility());
        menu.performClick();
        AppStart.await(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
        return (ShareDialog) ShadowDialog.getLatestDialog();
    }

    private static <T extends Activity> T start(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The view whose text or content description is the label. */
    private static View find(View v, String label) {
        if (label.contentEquals(v.getContentDescription() == null ? "" : v.getContentDescription())
                || v instanceof TextView && label.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String texts(View v) {
        StringBuilder out = new StringBuilder();
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
