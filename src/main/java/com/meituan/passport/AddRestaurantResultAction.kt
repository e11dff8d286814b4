/*
 * Lets a single target act as two callbacks: an error is passed to the target subscriber's
 * onError, and picked media shows the first photo on the add-restaurant activity.
 */
package com.meituan.passport

import com.fenrevik.aiyum.feature.media.MediaPicker
import com.fenrevik.aiyum.page.addrestaurant.YumAddRestaurantActivity

import rx.Subscriber
import rx.functions.Action1

class AddRestaurantResultAction(
    private val target: Any?
) : Action1<Throwable>, MediaPicker.ResultCallback {

    override fun call(content: Throwable?) {
        (target as Subscriber<*>).onError(content)
    }

    override fun onPicked(paths: MutableList<String>?) {
        val activity = target as YumAddRestaurantActivity
        if (!paths.isNullOrEmpty()) {
            // Only the first picked path is shown; a null or empty list does nothing.
            activity.showPhoto(paths[0])
        }
    }
}
