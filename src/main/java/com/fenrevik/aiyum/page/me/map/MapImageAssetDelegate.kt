package com.fenrevik.aiyum.page.me.map

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import com.airbnb.lottie.ImageAssetDelegate
import com.airbnb.lottie.LottieImageAsset

/**
 * Supplies the images of the food map animation from the app's assets (images/<file name>);
 * a missing image gives null, so Lottie leaves that layer empty.
 */
class MapImageAssetDelegate(private val view: View) : ImageAssetDelegate {
    override fun fetchBitmap(asset: LottieImageAsset): Bitmap? = try {
        view.context.assets.open("images/" + asset.fileName).use { BitmapFactory.decodeStream(it) }
    } catch (e: java.io.IOException) {
        null
    }
}
