package com.fenrevik.aiyum.page.album.create.component

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso

/**
 * The album cover slot of the editor: an upload prompt until a cover is chosen, then the cover
 * with a delete button. ERROR marks a missing or rejected cover.
 */
class CoverUploadView(context: Context) : FrameLayout(context) {

    enum class Status { NORMAL, ERROR }

    /** Shown while there is no cover. */
    val uploadView = TextView(context).apply {
        text = "上传封面"
        gravity = Gravity.CENTER
        setBackgroundColor(Color.parseColor("#F2F2F2"))
    }

    /** Holds the chosen cover and its delete button. */
    val presentView = FrameLayout(context).apply { visibility = View.GONE }
    val imageView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private val deleteView = TextView(context).apply {
        text = "×"
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.parseColor("#80000000"))
    }
    private var status = Status.NORMAL
    var onUpload: (() -> Any?)? = null
    private var onDelete: (() -> Any?)? = null

    init {
        addView(uploadView, LayoutParams(-1, -1))
        presentView.addView(imageView, LayoutParams(-1, -1))
        presentView.addView(deleteView, LayoutParams(48, 48, Gravity.END or Gravity.TOP))
        addView(presentView, LayoutParams(-1, -1))
        uploadView.setOnClickListener { onUpload?.invoke() }
        deleteView.setOnClickListener { onDelete?.invoke() }
    }

    fun setImage(bitmap: Bitmap?) {
        imageView.setImageBitmap(bitmap)
        showCover(bitmap != null)
    }

    fun setImageFromUrl(url: String) {
        if (url.isEmpty()) return
        Picasso.with(context).load(url).into(imageView)
        showCover(true)
    }

    private fun showCover(shown: Boolean) {
        presentView.visibility = if (shown) View.VISIBLE else View.GONE
        uploadView.visibility = if (shown) View.GONE else View.VISIBLE
    }

    fun setStatus(newStatus: Status) {
        status = newStatus
        uploadView.setTextColor(if (newStatus == Status.ERROR) Color.parseColor("#FF3B30") else Color.DKGRAY)
    }

    fun getStatus(): Status = status

    fun setOnCoverUploadListener(listener: () -> Any?) {
        onUpload = listener
    }

    fun setOnCoverDeleteListener(listener: () -> Any?) {
        onDelete = listener
    }
}
