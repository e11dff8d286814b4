/*
 * One click listener that serves several screens. The action code picks the branch, and the target
 * must be the type that branch casts to; otherwise onClick throws ClassCastException. Branches
 * close screens or dialogs, open the avatar editor, expand a feed card, reset a level bar, or run
 * a like task. The default branch invokes the target as a nullable callback. Each branch returns
 * right after its work, so exactly one action runs per click.
 */
package com.fenrevik.aiyum.page.category.map;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fenrevik.aiyum.data.FeedInfoDTO;
import com.fenrevik.aiyum.data.FeedInteractionDTO;
import com.fenrevik.aiyum.data.NoteInfoDTO;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.operation.LikeTask;
import com.fenrevik.aiyum.page.changeavatarimage.PortraitImageActivity;
import com.fenrevik.aiyum.page.edituserinfo.EditPersonalInfoActivity;
import com.fenrevik.aiyum.page.feed.FeedDishBinder;
import com.fenrevik.aiyum.page.feed.FeedReviewCardView;
import com.fenrevik.aiyum.page.feedhistory.POIFeedHistoryActivity;
import com.fenrevik.aiyum.page.knowyou.KnowYouDialog;
import com.fenrevik.aiyum.page.knowyou.LevelProgressView;
import com.fenrevik.aiyum.page.me.CertificateDialog;
import com.fenrevik.aiyum.page.note.NoteDetailFragment;
import com.fenrevik.aiyum.page.poi.PoiFoldedFeedActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MultiActionClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public MultiActionClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Used only as the null result of the ternary in action 7.
        FeedInteractionDTO feedInteractionDTO = null;
        switch (this.action) {
            case 0: {
                // The back callback is optional, so a title bar with no listener ignores the tap.
                Function0<Unit> callback = ((CategoryTitleBar) this.target).getOnBackButtonClickedListener();
                if (callback != null) {
                    callback.invoke();
                }
                return;
            }
            case 1: {
                // Logs the tap before starting the avatar image screen from the edit activity.
                EditPersonalInfoActivity editActivity = (EditPersonalInfoActivity) this.target;
                LogHelper.log("YumEditPersonalInfo", "\u70b9\u51fb\u5934\u50cf");
                editActivity.startActivity(new Intent(editActivity, PortraitImageActivity.class));
                return;
            }
            case 2: {
                FeedReviewCardView feedItemView = (FeedReviewCardView) this.target;
                FeedInfoDTO feedInfo = feedItemView.feedInfo;
                // A card with no feed data or with empty content does nothing, so the expand
                // button has no effect.
                if (feedInfo != null) {
                    String feedContent = feedInfo.feedContent;
                    if (feedContent != null && !feedContent.isEmpty()) {
                        // expand the full feed text and hide the expand button
                        feedItemView.updateExpandState(false);
                        // The expanded flag is set on the card's feed data before its text is
                        // bound again from that data.
                        feedItemView.feedInfo._localCellExpaned = true;
                        new FeedDishBinder(feedItemView.contentText).bindFeedInfo(feedItemView.feedInfo);
                        // Unlimited lines and no ellipsis show the whole text, and GONE takes the
                        // button out of layout.
                        feedItemView.contentText.setVisibility(View.VISIBLE);
                        feedItemView.contentText.setMaxLines(Integer.MAX_VALUE);
                        feedItemView.contentText.setEllipsize(null);
                        feedItemView.expandButton.setVisibility(View.GONE);
                    }
                }
                return;
            }
            case 3: {
                Activity activity = (POIFeedHistoryActivity) this.target;
                activity.finish();
                return;
            }
            case 4: {
                KnowYouDialog knowYouDialog = (KnowYouDialog) this.target;
                knowYouDialog.dismiss();
                // The dialog is dismissed before the optional close callback runs, so the callback
                // sees the dialog already closed.
                Function0<Unit> onCloseCallback = knowYouDialog.getOnDismiss();
                if (onCloseCallback != null) {
                    onCloseCallback.invoke();
                }
                return;
            }
            case 5: {
                LevelProgressView levelProgressView = (LevelProgressView) this.target;
                // Tapping the bar goes back to the user's own level.
                java.util.List<LevelProgressView.LevelInfo> levels = levelProgressView.getLevels();
                // The loop doesn't stop at the first match. If several levels are flagged as
                // current, the last one wins. If none is flagged, the index is left unchanged.
                for (int i = 0; i < levels.size(); i++) {
                    if (levels.get(i).isCurrentLevel()) {
                        levelProgressView.setCurrentIndex(i);
                    }
                }
                return;
            }
            case 6:
                ((CertificateDialog) this.target).dismissFromClick();
                return;
            case 7: {
                NoteDetailFragment noteDetailFragment = (NoteDetailFragment) this.target;
                NoteInfoDTO noteInfoDTO = noteDetailFragment.noteInfo;
                // The like task runs only when note data exists and has interaction info. A null
                // note or null interaction info skips it.
                if ((noteInfoDTO != null ? noteInfoDTO.interactionInfo : feedInteractionDTO) != null) {
                    LikeTask likeTask = noteDetailFragment.likeTask;
                    // The like task may not be set yet, and then the click is dropped.
                    if (likeTask != null) {
                        likeTask.execute();
                    }
                }
                return;
            }
            case 8: {
                Activity activity = (PoiFoldedFeedActivity) this.target;
                activity.finish();
                return;
            }
            default: {
                // A null target makes this branch a no-op instead of a crash.
                Function0 function0 = (Function0) this.target;
                if (function0 != null) {
                    function0.invoke();
                }
                return;
            }
        }
    }
}
