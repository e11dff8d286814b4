package com.fenrevik.aiyum.page.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrevik.aiyum.AppStart;
import com.fenrevik.aiyum.app.EntryActivity;
import com.fenrevik.aiyum.foundation.portal.YumPortal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J16: iyum://note renders the note and its comments; liking changes the count; a new comment appears. */
@RunWith(RobolectricTestRunner.class)
public class NoteDetailActivityTest {

    @Test
    public void readLikeAndComment() throws Exception {
        AppStart.login("reader");
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        YumPortal.dispatch(entry, Uri.parse("iyum://note?noteId=n1"));
        Intent intent = shadowOf(entry).getNextStartedActivity();
        assertEquals(NoteDetailActivity.class.getName(), intent.getComponent().getClassName());
        NoteDetailActivity activity = Robolectric.buildActivity(NoteDetailActivity.class, intent).setup().get();
        NoteDetailFragment page = (NoteDetailFragment) activity.getSupportFragmentManager().getFragments().get(0);
        AppStart.await(() -> page.noteInfo != null && page.comments.size() == 1);
        AppStart.await(() -> texts(page.getView()).contains("铜锅羊肉鲜嫩") && texts(page.getView()).contains("下次一起去"));
        assertEquals("1", page.likeCountText.getText().toString());

        page.likeIcon.performClick();
        AppStart.await(() -> "2".contentEquals(page.likeCountText.getText()));

        page.bottomBar.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, page.commentInputContainer.getVisibility());
        page.commentInputField.setText("好吃，记下了");
        page.sendButton.performClick();
        AppStart.await(() -> page.comments.size() == 2 && texts(page.getView()).contains("好吃，记下了"));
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
