/**
 * Stand-in for a class of the maker's image library fork (shrinker name): the request manager;
 * e(context) gives it, c(url) starts a request. Loading is done by the Picasso stand-in.
 */
package com.bumptech.glide;

import android.content.Context;

import com.squareup.picasso.Picasso;

public final class i {
    private final Picasso picasso;

    private i(Picasso picasso) {
        this.picasso = picasso;
    }

    public static i e(Context context) {
        return new i(Picasso.with(context));
    }

    public d_2 c(String url) {
        return new d_2(picasso.load(url));
    }
}
