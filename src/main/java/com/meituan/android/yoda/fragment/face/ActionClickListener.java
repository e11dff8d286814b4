/*
 * Routes one View click to one of nine unrelated actions, chosen by the int index given at
 * construction; the untyped target is cast to whatever class the chosen case expects. Each caller
 * must pair an index with a target of the matching type, because a mismatch only shows up as a
 * ClassCastException when the click happens. Indexes 0 to 7 have their own cases, and any other
 * value, negatives included, falls through to the note-editor case.
 */
package com.meituan.android.yoda.fragment.face;

import android.view.View;

import com.sankuai.eh.component.web.modal.ModalController;
import com.fenrevik.aiyum.feature.media.DebugLog;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.page.album.component.AlbumEmptyStateView;
import com.fenrevik.aiyum.page.album.create.AlbumCreateActivity;
import com.fenrevik.aiyum.page.feed.ImagePreviewActivity;
import com.fenrevik.aiyum.page.me.AlbumListView;
import com.fenrevik.aiyum.page.mapv3.component.LoadMoreErrorView;
import com.fenrevik.aiyum.page.publish.DishPickerView;
import com.fenrevik.aiyum.page.publish.NoteEditFragment;

public final class ActionClickListener implements View.OnClickListener {
    // Selects which click action this listener performs.
    public final int index;
    public final Object target;

    public ActionClickListener(Object target, int index) {
        this.index = index;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (this.index) {
            case 0:
                FaceVerifyFragment faceVerifyFragment =
                        (FaceVerifyFragment) this.target;
                // Dismisses the dialog and clears dialogShowing before resuming, so the fragment's
                // flag already says no dialog is open when verification restarts.
                faceVerifyFragment.dialogBuilder.dismiss();
                faceVerifyFragment.dialogShowing = false;
                faceVerifyFragment.resumeVerify();
                break;
            case 1:
                ((ModalController) this.target).dismiss();
                break;
            case 2:
                kotlin.jvm.functions.Function0<kotlin.Unit> onAddButtonClicked =
                        ((AlbumEmptyStateView) this.target).getOnAddButtonClickedListener();
                // The callback is optional; when it is null the tap does nothing. Cases 5 and 6
                // below follow the same rule.
                if (onAddButtonClicked != null) {
                    onAddButtonClicked.invoke();
                }
                break;
            case 3:
                AlbumCreateActivity albumCreateActivity = (AlbumCreateActivity) this.target;
                albumCreateActivity.hideKeyboard();
                break;
            case 4:
                ImagePreviewActivity.PreviewItem pageHolder =
                        (ImagePreviewActivity.PreviewItem) this.target;
                DebugLog.INSTANCE.trace("badge replay tapped");
                // Replay only happens for media that reports a playable live photo; any other
                // media only gets the trace line. The badge, the display rect and then the video
                // are set up in that order.
                if (pageHolder.getMedia().isPlayableLivePhoto()) {
                    pageHolder.ensureBadge();
                    pageHolder.updateDisplayRect();
                    pageHolder.startVideo();
                }
                break;
            case 5:
                kotlin.jvm.functions.Function0<kotlin.Unit> onRetry =
                        ((LoadMoreErrorView) this.target).onRetry;
                if (onRetry != null) {
                    onRetry.invoke();
                }
                break;
            case 6:
                kotlin.jvm.functions.Function0<kotlin.Unit> onCreateAlbumClick =
                        ((AlbumListView.EmptyAlbumView) this.target).onCreateAlbumClick;
                if (onCreateAlbumClick != null) {
                    onCreateAlbumClick.invoke();
                }
                break;
            case 7:
                ((DishPickerView) this.target).hideKeyboard();
                break;
            default:
                // Reached for index 8 and for every unmatched index. The keyboard is hidden first
                // and then the loading overlay; getLoadingOverlay() is dereferenced directly, so
                // it must be non-null here.
                NoteEditFragment noteEditFragment = (NoteEditFragment) this.target;
                LogHelper.log("NoteEditFragment", "user tapped editor background");
                noteEditFragment.hideKeyboard();
                noteEditFragment.getLoadingOverlay().hide();
                break;
        }
    }
}
