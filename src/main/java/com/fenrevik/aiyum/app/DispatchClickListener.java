/*
 * Dispatches clicks for eight unrelated screens through one listener class, selected by type. Each
 * case casts target to its owner and calls one action on it: dismiss a popup, submit an album,
 * forward a cancel, open an album link, open the note comment input, run a POI search or close the
 * dish picker. Types outside 0 to 6 all fall to the dish-picker case, so the target must be a
 * DishPickerView there.
 */
package com.fenrevik.aiyum.app;

import android.content.Context;
import android.view.View;

import com.fenrevik.aiyum.data.AlbumCardDTO;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.portal.PortalLink;
import com.fenrevik.aiyum.foundation.portal.PortalLinks;
import com.fenrevik.aiyum.foundation.portal.YumPortal;
import com.fenrevik.aiyum.foundation.ui.SlideOverlayView;
import com.fenrevik.aiyum.page.album.create.AlbumCreateActivity;
import com.fenrevik.aiyum.page.changeavatarimage.CropImageActionView;
import com.fenrevik.aiyum.page.comment.CommentInputView;
import com.fenrevik.aiyum.page.note.NoteDetailFragment;
import com.fenrevik.aiyum.page.poi.PoiNavigationActivity;
import com.fenrevik.aiyum.page.publish.DishPickerView;

public final class DispatchClickListener implements View.OnClickListener {
  public final int type;
  public final Object target;

  public DispatchClickListener(Object target, int type) {
    this.type = type;
    this.target = target;
  }

  @Override
  public void onClick(View v) {
    switch (type) {
      case 0:
        ((FilterPopup) target).dismissAll();
        break;

      case 1:
        {
          AlbumCreateActivity act = (AlbumCreateActivity) target;
          AlbumCreateActivity.Companion.getClass();
          act.validateAndSubmit();
        }
        break;

      case 2:
        {
          CropImageActionView action = (CropImageActionView) target;
          // The cancel listener is optional; when set it gets the clicked view, and when unset the
          // click does nothing.
          View.OnClickListener listener = action.cancelListener;
          if (listener != null) {
            listener.onClick(v);
          }
        }
        break;

      case 3:
        {
          CommentInputView input = (CommentInputView) target;
          // Kotlin cancel callback on the comment input; skipped when unset.
          kotlin.jvm.functions.Function0<kotlin.Unit> lambda = input.onCancelListener;
          if (lambda != null) {
            lambda.invoke();
          }
        }
        break;

      case 4:
        {
          AlbumCardDTO card = (AlbumCardDTO) target;
          // Builds a portal link from the card's album id and opens it with the clicked view's
          // context, not the listener's target.
          PortalLink link = PortalLinks.album(card.albumId);

          Context lastActivity = v.getContext();
          YumPortal.dispatch(lastActivity, link.toUri());
        }
        break;

      case 5:
        {
          NoteDetailFragment frag = (NoteDetailFragment) target;
          NoteDetailFragment.Companion.getClass();
          // The two null arguments mean the comment is addressed to the note itself, not to a
          // reply target.
          frag.showCommentInput(
              NoteDetailFragment.NoteActionType.COMMENT_TO_NOTE, null, null);
        }
        break;

      case 6:
        {
          PoiNavigationActivity act = (PoiNavigationActivity) target;
          act.onSearchClicked();
        }
        break;

      default:
        {
          SlideOverlayView overlay = (DishPickerView) target;
          int flag = DishPickerView.headerImageHeight;
          // Logs the close before dismissing the overlay.
          LogHelper.log("DishSelectDialog", "user closed dish selector");
          overlay.dismiss();
        }
        break;
    }
  }
}
