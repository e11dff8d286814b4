/*
 * Finishes the certificate dialog when Picasso reports a result, using the fields
 * CertificateViewBuilder set on the dialog. Both paths hide the loading layer. Only success sets
 * imageLoaded, makes the lower area visible and fades its alpha to 1 over 300 ms, then reports an
 * event if a statistics page exists.
 */
package com.fenrevik.aiyum.page.me

import android.graphics.Color
import android.view.View
import com.squareup.picasso.Callback
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.page.album.DeferredTask

class ImageLoadCallback(val dialog: CertificateDialog) : Callback {
    override fun onError() {
        dialog.imageLoaded = false
        dialog.certificateImageView.setImageDrawable(null)
        dialog.certificateImageView.setBackgroundColor(Color.parseColor("#F0F0F0"))
        dialog.loadingLayout?.visibility = View.GONE
    }

    override fun onSuccess() {
        dialog.imageLoaded = true
        dialog.contentView?.let { view ->
            view.visibility = View.VISIBLE
            view.animate().alpha(1f).setDuration(300).withStartAction(DeferredTask(view, 3)).start()
        }
        dialog.statistics?.let {
            StatisticsReporter.reportClick(it, "b_yum_5l79cylk_mv", null)
        }
        dialog.loadingLayout?.visibility = View.GONE
    }
}
