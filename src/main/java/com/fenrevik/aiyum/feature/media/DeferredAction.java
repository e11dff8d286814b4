/*
 * Runnable that holds either a LivePhotoPlayerView or a FindUserFragment plus an int, and the
 * constructor used sets kind. Kind 0 releases the player, while any other kind scrolls the
 * fragment's current list to the stored position.
 */
package com.fenrevik.aiyum.feature.media;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrevik.aiyum.page.finduser.FindUserFragment;

public final class DeferredAction implements Runnable {
  public final int kind;
  public final Object target;
  public final int index;

  public DeferredAction(int index, LivePhotoPlayerView target) {
    this.kind = 0;
    this.index = index;
    this.target = target;
  }

  public DeferredAction(FindUserFragment target, int index) {
    this.kind = 1;
    this.target = target;
    this.index = index;
  }

  @Override
  public final void run() {
    switch (kind) {
    case 0:
      int index = this.index;
      LivePhotoPlayerView target = (LivePhotoPlayerView) this.target;
      // If the view's generation has changed since this action was built, the release is skipped,
      // so an outdated action leaves the current player alone.
      if (index == target.generation)
        target.releasePlayer();
      break;
    default:
      FindUserFragment fragment = (FindUserFragment) this.target;
      int pos = this.index;
      RecyclerView recyclerView = fragment.getCurrentRecyclerView();
      // No scroll happens when the fragment currently has no RecyclerView.
      if (recyclerView != null)
        fragment.scrollCategoryTo(recyclerView, pos);
      break;
    }
  }
}
