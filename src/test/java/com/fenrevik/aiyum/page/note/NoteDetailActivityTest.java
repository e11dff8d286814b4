package com.fenrevik.aiyum.page.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrevik.aiyum.AppStart;
import com.fenrevik.aiyum.feature.AccountManager;
import com.fenrevik.aiyum.app.EntryActivity;
import com.fenrevik.aiyum.foundation.portal.YumPortal;
import com.fenrevik.aiyum.page.personpage.GuestPageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * iyum://note renders the note, its author and its comments; liking changes the count; a new comment appears;
 * a comment's 回复 stores a reply, its like button likes it, 删除 removes my comment, its author's name opens their page; reopened, it keeps both.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteDetailActivityTest {

    @After
    public void logOut() {
        // the passport session is static: later tests start logged out
        AccountManager.USER_CENTER.positiveLogout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void readLikeAndComment() throws Exception {
        AppStart.login("reader");
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        YumPortal.dispatch(entry, Uri.parse("iyum://note?noteId=n1"));
        Intent intent = shadowOf(entry).getNextStartedActivity();
        assertEquals(NoteDetailActivity.class.getName(), intent.getComponent().getClassName());
        NoteDetailActivity activity = Robolectric.buildActivity(NoteDetailActivity.class, intent).setup().get();
        NoteDetailFragment page = (NoteDetailFragment) activity.getSupportFragmentManager().getFragments().get(0);
        AppStart.await(() -> page.noteInfo != null && !page.comments.isEmpty());
        AppStart.await(() -> texts(page.getView()).contains("铜锅羊肉鲜嫩") && texts(page.getView()).contains("下次一起去"));
        assertTrue(texts(activity.getWindow().getDecorView()).contains("阿味"));
        int comments = page.comments.size();
        String likes = String.valueOf(Integer.parseInt(page.likeCountText.getText().toString()) + 1);

        page.likeIcon.performClick();
        AppStart.await(() -> likes.contentEquals(page.likeCountText.getText()));

        page.bottomBar.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, page.commentInputContainer.getVisibility());
        page.commentInputField.setText("好吃，记下了");
        page.sendButton.performClick();
        AppStart.await(() -> page.comments.size() == comments + 1 && texts(page.getView()).contains("好吃，记下了"));

        row(page, "下次一起去！").getReplyButton().performClick();
        assertEquals("回复 小满：", String.valueOf(page.commentInputField.getHint()));
        page.commentInputField.setText("同去");
        page.sendButton.performClick();
        AppStart.await(() -> texts(page.commentList).contains("同去"));

        row(page, "下次一起去！").getLikeButton().performClick();
        AppStart.await(() -> Boolean.TRUE.equals(row(page, "下次一起去！").comment.like));

        row(page, "好吃，记下了").getContentView().performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.await(() -> page.comments.size() == comments && !texts(page.getView()).contains("好吃，记下了"));

        row(page, "下次一起去！").getUserNameView().performClick();
        assertEquals(new ComponentName(activity, GuestPageActivity.class),
                shadowOf(activity).getNextStartedActivity().getComponent());

        NoteDetailActivity again = Robolectric.buildActivity(NoteDetailActivity.class, intent).setup().get();
        NoteDetailFragment reopened = (NoteDetailFragment) again.getSupportFragmentManager().getFragments().get(0);
        AppStart.await(() -> texts(reopened.getView()).contains("下次一起去"));
        assertTrue(texts(reopened.getView()).contains("同去"));
        assertFalse(texts(reopened.getView()).contains("好吃，记下了"));
    }

    /** The shown row of the comment with this text. */
    private static NoteCommentAdapter.CommentViewHolder row(NoteDetailFragment page, String content) {
        for (int i = 0; i < page.commentList.getChildCount(); i++) {
            NoteCommentAdapter.CommentViewHolder h =
                    (NoteCommentAdapter.CommentViewHolder) page.commentList.getChildViewHolder(page.commentList.getChildAt(i));
            if (content.equals(h.comment.commentContent)) return h;
        }
        throw new AssertionError(content + " not shown");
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
