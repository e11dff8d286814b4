/*
 * Loads an image from a possibly null URL into an ImageView through Picasso with optional size,
 * placeholder and error settings, and offers a chainable switch to FIT_CENTER scaling.
 */
@file:JvmName("ImageExtKt")

package com.fenrevik.aiyum.extension

import android.util.Size
import android.widget.ImageView
import com.squareup.picasso.DiskCacheStrategy
import com.squareup.picasso.Picasso

fun ImageView.loadImage(
    url: String?,
    size: Size? = null,
    placeholder: Int? = null,
    error: Int? = null,
    diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.SOURCE
) {
    // A null url becomes an empty string. Each optional setting is applied only when it is
    // non-null, while diskCacheStrategy is always set and defaults to SOURCE.
    Picasso.m(context).k(url ?: "")
        .apply {
            size?.let { w(it.width, it.height) }
            placeholder?.let { this.e = it }
            error?.let { this.f_3 = it }
            this.h = diskCacheStrategy
        }.m(this, null)
}

fun ImageView.setFitCenter(): ImageView {
    scaleType = ImageView.ScaleType.FIT_CENTER
    return this
}
