/*
 * Click listener for one rating option: it sets the rating view to the fixed value captured when
 * the listener was built.
 */
package com.fenrevik.aiyum.page.publish;

import android.view.View;

public final class RatingClickListener implements View.OnClickListener {
    public final NoteRatingView ratingView;
    public final int rating;

    public RatingClickListener(NoteRatingView ratingView, int rating) {
        this.ratingView = ratingView;
        this.rating = rating;
    }

    @Override
    public final void onClick(View it) {
        this.ratingView.setCurrentRating(this.rating);
    }
}
