/*
 * Selector-driven actions on page owners. Selector 0 copies the album view model into an
 * AlbumCreateDraft and starts AlbumCreateActivity in EDITING mode for a result. Selector 1 asks
 * the know-you dialog to lay out again. Selector 2 assembles the note editor's header row from
 * views the fragment already owns and returns it. Any other selector reloads album search results.
 * The other branches return Unit.INSTANCE, and each one casts owner to the type it expects.
 */
package com.fenrevik.aiyum.page.album;

import android.content.Intent;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.model.UserProfile;
import com.fenrevik.aiyum.page.album.create.AlbumCreateActivity;
import com.fenrevik.aiyum.page.album.create.AlbumCreateDraft;
import com.fenrevik.aiyum.page.album.model.AlbumPageViewModel;
import com.fenrevik.aiyum.page.knowyou.KnowYouDialog;
import com.fenrevik.aiyum.page.publish.NoteEditFragment;
import com.fenrevik.aiyum.page.search.SearchResultAlbumFragment;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AlbumLayoutAction      implements Function0{
    public final int selector;
    public final Object owner;

    public AlbumLayoutAction(Object owner, int selector) {
        this.selector = selector;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0:
                AlbumActivity albumActivity = (AlbumActivity) owner;
                AlbumPageViewModel albumPageViewModel = albumActivity.viewModel;
                // Without a view model no draft is built and no screen opens, but Unit.INSTANCE is
                // still returned.
                if (albumPageViewModel != null) {
                    AlbumCreateDraft albumCreateDraft = new AlbumCreateDraft();
                    albumCreateDraft.title = albumPageViewModel.getAlbumId();
                    String title = albumPageViewModel.getTitle().getValue();
                    // Null LiveData values become empty strings before they go into the draft, so
                    // these draft fields are never null.
                    if (title == null) {
                        title = "";
                    }
                    albumCreateDraft.description = title;
                    String description = albumPageViewModel.getDescription().getValue();
                    if (description == null) {
                        description = "";
                    }
                    albumCreateDraft.coverUrl = description;
                    albumCreateDraft.subtitle = albumPageViewModel.getCoverImageUrl();
                    String themeColor = albumPageViewModel.themeColor.getValue();
                    if (themeColor == null) {
                        // When no theme colour has been posted yet, the draft falls back to the
                        // fixed "#333333".
                        themeColor = "#333333";
                    }
                    albumCreateDraft.themeColor = themeColor;
                    albumCreateDraft.footerText = albumPageViewModel.auditCover;
                    albumCreateDraft.startDate = albumPageViewModel.auditTitle;
                    albumCreateDraft.endDate = albumPageViewModel.auditDescription;
                    // name() turns the enums into their constant names as strings. albumType and
                    // status must be non-null, or name() throws NullPointerException.
                    albumCreateDraft.editMode = albumPageViewModel.albumType.name();
                    albumCreateDraft.viewMode = albumPageViewModel.status.name();
                    albumPageViewModel.mode.name();
                    UserProfile userProfile = albumPageViewModel.authorModel;
                    // authorModel must be non-null, since its getters are called without a check.
                    albumCreateDraft.ownerName = userProfile.getYumUserId();
                    albumCreateDraft.ownerAvatarUrl = userProfile.getName();
                    AlbumCreateActivity.Companion companion = AlbumCreateActivity.Companion;
                    Objects.requireNonNull(companion);
                    Intent intent = new Intent(albumActivity, AlbumCreateActivity.class);
                    intent.putExtra("mode", "EDITING");
                    intent.putExtra("model", albumCreateDraft);
                    // The result comes back to albumActivity tagged with request code 1001.
                    albumActivity.startActivityForResult(intent, 1001);
                }
                return Unit.INSTANCE;
            case 1:
                KnowYouDialog knowYouDialog = (KnowYouDialog) owner;
                // requestLayout schedules a fresh measure and layout pass for the dialog's content
                // view.
                knowYouDialog.getContentView().requestLayout();
                return Unit.INSTANCE;
            case 2:
                NoteEditFragment noteEditFragment = (NoteEditFragment) owner;
                int i = NoteEditFragment.HORIZONTAL_MARGIN;
                LinearLayout linearLayout = new LinearLayout(noteEditFragment.requireContext());
                // Children sit left to right in the order they are added.
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                // Width 0 with weight 1 lets the quote input take all the width left after the
                // fixed-size siblings. The fragment's views must not already have a parent, or
                // addView throws IllegalStateException.
                linearLayout.addView(noteEditFragment.getQuoteInput(), new LinearLayout.LayoutParams(0, -1, 1.0f));
                ImageView imageView = noteEditFragment.getAlbumEntry();
                // The album entry icon is a 30 by 30 square set 10 units off the quote input.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(SizeUtils.toPx(30), SizeUtils.toPx(30));
                layoutParams.leftMargin = SizeUtils.toPx(10);
                Unit unit = Unit.INSTANCE;
                linearLayout.addView(imageView, layoutParams);
                TextView textView = noteEditFragment.getTitleView();
                // The title wraps its own width and stays last in the row, with 20 units before it
                // and 30 after it.
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-2, -1);
                layoutParams2.leftMargin = SizeUtils.toPx(20);
                layoutParams2.rightMargin = SizeUtils.toPx(30);
                linearLayout.addView(textView, layoutParams2);
                return linearLayout;

            default:
                SearchResultAlbumFragment input = (SearchResultAlbumFragment) owner;
                SearchResultAlbumFragment.Companion companion2 = SearchResultAlbumFragment.Companion;
                // Passes false to loadData, like the all-results reload in AlbumEmptyViewAction.
                input.loadData(false);
                return Unit.INSTANCE;
        }

    }
}
