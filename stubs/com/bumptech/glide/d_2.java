/**
 * Stand-in for a class of the maker's image library fork (shrinker name): one image request;
 * k is the placeholder (also shown on failure), t(view) loads into an ImageView.
 */
package com.bumptech.glide;

import android.widget.ImageView;

import com.squareup.picasso.RequestCreator;

public final class d_2 {
    private final RequestCreator creator;

    public int k;

    d_2(RequestCreator creator) {
        this.creator = creator;
    }

    public void t(ImageView view) {
        if (k != 0) {
            creator.placeholder(k).error(k);
        }
        creator.into(view);
    }
}
