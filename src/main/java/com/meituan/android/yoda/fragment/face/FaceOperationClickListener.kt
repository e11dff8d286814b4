/*
 * Handles a click by picking one of nine actions from actionId and casting target to the type that
 * branch needs. Most branches pass the click on to a callback or method on target. Branch 2 does
 * the most work: it crops the image shown in a CropImageActivity's crop view into a new bitmap the
 * size of the crop frame and hands that bitmap to a MultiTaskRunnable on a background thread. The
 * crop first tries an exact mapping through the inverted view matrix. If that fails it uses a
 * centred square of the original, and if that also fails it uses a scaled copy of the whole image,
 * logging each step. Ids 0 through 7 have their own branches, and any other id needs a
 * TopicActivity.
 */
package com.meituan.android.yoda.fragment.face

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.util.Log
import android.widget.Toast
import com.meituan.android.yoda.ContentCallbackHandler
import com.meituan.passport.onekeylogin.MultiTaskRunnable
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.portal.YumPortal
import com.fenrevik.aiyum.page.album.component.AlbumFilterBar
import com.fenrevik.aiyum.page.changeavatarimage.CropImageActivity
import com.fenrevik.aiyum.page.home.HomeAdapterListener
import java.util.HashMap

/**
 * target is typed Any, so the caller must pair actionId with the matching concrete type; a
 * mismatch throws at the cast.
 */
class FaceOperationClickListener(val target: Any, val actionId: Int) :
    android.view.View.OnClickListener {
    override fun onClick(v: android.view.View) {
        when (actionId) {
            0 -> {
                val fragment = target as FaceVerifyFragment
                // The timer is cancelled and detecting is cleared before onCancel runs, so
                // detection has already stopped when the listener is called.
                fragment.faceTimer.cancel()
                fragment.detecting = false
                val listener = fragment.verifyListener
                listener?.onCancel()
            }

            1 -> {
                val filterItem = target as AlbumFilterBar.AlbumFilterItem
                // Nothing fires when the item has no bound value or no onSelected handler.
                filterItem.item?.let { filterItem.onSelected?.invoke(it) }
            }

            2 -> {
                val activity = target as CropImageActivity
                val view = activity.cropView
                // While a drag or scale is still in progress, the click only shows a toast and
                // returns before any cropping starts.
                if (view.dragging || view.scaling) {
                    Toast.makeText(activity, "请等待操作完成", Toast.LENGTH_SHORT).show()
                    return
                }
                LogHelper.log("YumCropImageView", "开始裁剪图片...")
                val cropWidth = view.cropWidth
                val cropHeight = view.cropHeight
                var cropped: Bitmap? = null
                try {
                    // A missing image or a crop frame with no positive size leaves cropped null,
                    // so the branch ends with the toast further down.
                    if (view.originImage == null || cropWidth <= 0 || cropHeight <= 0) {
                        LogHelper.log(
                            "YumCropImageView",
                            "" + (view.originImage != null) + ", cropWidth=" + cropWidth + ", cropHeight=" + cropHeight
                        )
                    } else if (view.width <= 0 || view.height <= 0) {
                        LogHelper.log("YumCropImageView", "" + view.width + "" + view.height)
                    } else {
                        // Whichever path draws into it, the output is always cropWidth by
                        // cropHeight in ARGB_8888. Any area no path draws on stays fully
                        // transparent.
                        cropped = Bitmap.createBitmap(
                            cropWidth,
                            cropHeight,
                            Bitmap.Config.ARGB_8888
                        )
                        val canvas = Canvas(cropped!!)
                        // 计算裁剪框在view中的坐标
                        val centerX = view.width / 2f
                        val centerY = view.height / 2f
                        // These are the corners of the crop frame, centred in the view, as x,y
                        // pairs: top-left, top-right, bottom-left, bottom-right. Example: a
                        // 1000x800 view with a 600x400 frame gives left 200, top 200, right 800,
                        // bottom 600.
                        val rect = floatArrayOf(
                            centerX - cropWidth / 2f, centerY - cropHeight / 2f,
                            centerX + cropWidth / 2f, centerY - cropHeight / 2f,
                            centerX - cropWidth / 2f, centerY + cropHeight / 2f,
                            centerX + cropWidth / 2f, centerY + cropHeight / 2f
                        )
                        // 逆变换矩阵，将view坐标转换为原图坐标
                        val inverse = Matrix(view.matrix)
                        // invert writes its result into the same Matrix, so inverse holds the
                        // view-to-image mapping only when this returns true. A singular matrix,
                        // such as one with zero scale, returns false and sends the crop to the
                        // second fallback.
                        val inverted = inverse.invert(inverse)
                        if (inverted) {
                            inverse.mapPoints(rect)
                            // Each edge takes the outer of the two mapped corners on its side and
                            // is then clamped to the image: left and top to at least 0, right and
                            // bottom to at most the image's width and height.
                            val left = Math.max(0f, Math.min(rect[0], rect[4]))
                            val top = Math.max(0f, Math.min(rect[1], rect[3]))
                            val right = Math.min(
                                view.originImage!!.width.toFloat(),
                                Math.max(rect[2], rect[6])
                            )
                            val bottom = Math.min(
                                view.originImage!!.height.toFloat(),
                                Math.max(rect[5], rect[7])
                            )
                            // A box that is empty after clamping, for example when the frame lies
                            // wholly outside the image, goes to the fallback instead.
                            if (right > left && bottom > top) {
                                // The float bounds are truncated to ints. When the region equals
                                // the whole immutable source, createBitmap can return the source
                                // itself, so the identity check below keeps the original from
                                // being recycled.
                                val srcRegion = Bitmap.createBitmap(
                                    view.originImage!!,
                                    left.toInt(),
                                    top.toInt(),
                                    (right - left).toInt(),
                                    (bottom - top).toInt()
                                )
                                val scaleTransform = Matrix()
                                // Each axis is scaled on its own so the region fills the output
                                // exactly, which stretches it when the aspect ratios differ.
                                // Example: a 300x200 region drawn into a 600x400 frame scales by 2
                                // on both axes.
                                val scaleX = cropWidth.toFloat() / srcRegion.width
                                val scaleY = cropHeight.toFloat() / srcRegion.height
                                scaleTransform.postScale(scaleX, scaleY)
                                canvas.drawBitmap(srcRegion, scaleTransform, null)
                                if (srcRegion != view.originImage) {
                                    srcRegion.recycle()
                                }
                            } else {
                                LogHelper.log(
                                    "YumCropImageView",
                                    "裁剪区域无效: left=$left, top=$top, right=$right, bottom=$bottom"
                                )
                                // 备用方案：直接从原图中间区域裁剪
                                LogHelper.log("YumCropImageView", "使用备用裁剪方法")
                                try {
                                    val imgWidth = view.originImage!!.width
                                    val imgHeight = view.originImage!!.height
                                    // The fallback takes a centred square whose side is the
                                    // shorter image side. Example: a 1200x800 image gives size
                                    // 800, startX 200 and startY 0.
                                    val size = Math.min(imgWidth, imgHeight)
                                    val startX = (imgWidth - size) / 2
                                    val startY = (imgHeight - size) / 2
                                    LogHelper.log(
                                        "YumCropImageView",
                                        "备用裁剪: 图片尺寸" + imgWidth + "" + imgHeight + "" + size + "" + size + "" + startX + "," + startY + ")"
                                    )
                                    val squareRegion = Bitmap.createBitmap(
                                        view.originImage!!, startX, startY, size, size
                                    )
                                    val scaleTransform2 = Matrix()
                                    val sX2 = cropWidth.toFloat() / size
                                    val sY2 = cropHeight.toFloat() / size
                                    // One scale, the smaller of the two factors, keeps the square
                                    // undistorted. With a non-square frame it fills only one axis,
                                    // drawn from the top-left. Example: size 800 into a 600x400
                                    // frame gives scale 0.5, which draws 400x400 and leaves the
                                    // right side transparent.
                                    val scale = Math.min(sX2, sY2)
                                    scaleTransform2.postScale(scale, scale)
                                    canvas.drawBitmap(squareRegion, scaleTransform2, null)
                                    if (squareRegion != view.originImage) {
                                        squareRegion.recycle()
                                    }
                                    LogHelper.log("YumCropImageView", "备用裁剪成功")
                                } catch (e: Exception) {
                                    LogHelper.log(
                                        "YumCropImageView",
                                        "备用裁剪也失败: " + e.message
                                    )
                                    // 最后的兜底方案：缩放整个图片
                                    val scaleTransform3 = Matrix()
                                    // As a last resort the whole original is drawn, scaled by one
                                    // factor so it fits inside the frame from its top-left corner.
                                    val sX3 = cropWidth.toFloat() / view.originImage!!.width
                                    val sY3 = cropHeight.toFloat() / view.originImage!!.height
                                    val scale2 = Math.min(sX3, sY3)
                                    scaleTransform3.postScale(scale2, scale2)
                                    canvas.drawBitmap(
                                        view.originImage!!,
                                        scaleTransform3,
                                        null
                                    )
                                }
                            }
                        } else {
                            LogHelper.log("YumCropImageView", "逆矩阵计算失败，无法进行坐标转换")
                            // 同样使用备用方案
                            LogHelper.log("YumCropImageView", "使用备用裁剪方法")
                            // This is the same centred-square fallback, used here because the view
                            // matrix could not be inverted.
                            try {
                                val imgWidth = view.originImage!!.width
                                val imgHeight = view.originImage!!.height
                                val size = Math.min(imgWidth, imgHeight)
                                val startX = (imgWidth - size) / 2
                                val startY = (imgHeight - size) / 2
                                LogHelper.log(
                                    "YumCropImageView",
                                    "备用裁剪: 图片尺寸" + imgWidth + "" + imgHeight + "" + size + "" + size + "" + startX + "," + startY + ")"
                                )
                                val squareRegion = Bitmap.createBitmap(
                                    view.originImage!!, startX, startY, size, size
                                )
                                val scaleTransform4 = Matrix()
                                val sX4 = cropWidth.toFloat() / size
                                val sY4 = cropHeight.toFloat() / size
                                val scale = Math.min(sX4, sY4)
                                scaleTransform4.postScale(scale, scale)
                                canvas.drawBitmap(squareRegion, scaleTransform4, null)
                                if (squareRegion != view.originImage) {
                                    squareRegion.recycle()
                                }
                                LogHelper.log("YumCropImageView", "备用裁剪成功")
                            } catch (e: Exception) {
                                LogHelper.log("YumCropImageView", "备用裁剪也失败: " + e.message)
                                // 最后的兜底方案：缩放整个图片
                                val scaleTransform5 = Matrix()
                                // This is the same last resort as above: the whole original,
                                // scaled to fit inside the frame.
                                val sX5 = cropWidth.toFloat() / view.originImage!!.width
                                val sY5 = cropHeight.toFloat() / view.originImage!!.height
                                val finalScale = Math.min(sX5, sY5)
                                scaleTransform5.postScale(finalScale, finalScale)
                                canvas.drawBitmap(
                                    view.originImage!!,
                                    scaleTransform5,
                                    null
                                )
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Any exception anywhere in the crop throws away the partly drawn bitmap, so
                    // the failure toast path runs.
                    Log.e("YumCropImageView", "" + e.message, e)
                    cropped = null
                }
                if (cropped != null) {
                    // Only a successful crop leaves the UI thread; the bitmap and the activity go
                    // to MultiTaskRunnable through ThreadUtil's background runner.
                    ThreadUtil.runInBackground(MultiTaskRunnable(activity, cropped!!, 3))
                } else {
                    Toast.makeText(activity, "", Toast.LENGTH_SHORT).show()
                }
            }

            3 -> {
                val view =
                    target as com.fenrevik.aiyum.page.finduser.FindUserHeaderView
                val listener = view.onCityClickListener
                listener?.invoke()
            }

            4 -> {
                val holder =
                    target as com.fenrevik.aiyum.page.home.adapter.HomeFeedAdapter.HeaderViewHolder
                val callback = holder.callback
                val extraInfo = holder.extraInfo
                // Nothing happens when no callback is bound. The callback must be a
                // HomeAdapterListener; its fragment handles the link, then the click is logged and
                // reported, and extraInfo is opened through YumPortal.
                if (callback != null) {
                    val fragment = (callback as HomeAdapterListener).fragment
                    fragment.onSpoonLinkClick()
                    LogHelper.log(
                        "HomeFragment",
                        "Spoon link clicked: " + extraInfo
                    )
                    com.fenrevik.aiyum.foundation.statistics.StatisticsReporter.reportClick(
                        fragment,
                        "",
                        HashMap<String, Any>()
                    )
                    YumPortal.open(fragment.context, extraInfo)
                }
            }

            5 -> {
                val contentAdapter =
                    target as com.fenrevik.aiyum.page.poi.PoiContentAdapter
                val listener = contentAdapter.cardListener
                // The listener must be a ContentCallbackHandler whose owner is a PoiActivity. The
                // folded feed opens only when that activity's poiId is not blank.
                if (listener != null) {
                    val poiActivity =
                        (listener as ContentCallbackHandler).owner as com.fenrevik.aiyum.page.poi.PoiActivity
                    val poiId = poiActivity.poiId
                    if (!poiId.isBlank()) {
                        val intent =
                            android.content.Intent(
                                poiActivity,
                                com.fenrevik.aiyum.page.poi.PoiFoldedFeedActivity::class.java
                            )
                        intent.putExtra("", poiId)
                        poiActivity.startActivity(intent)
                    }
                }
            }

            6 -> {
                (target as com.fenrevik.aiyum.page.poi.PoiNavigationActivity).onSearchClicked()
            }

            7 -> {
                val view =
                    target as com.fenrevik.aiyum.page.publish.ActionPanelView
                LogHelper.log(
                    "NoteEditQuitDialogView",
                    "user quit without saving draft"
                )
                // onQuitAction runs before hide, so the panel is still showing while the quit
                // handler runs; a missing handler skips straight to hide.
                view.onQuitAction?.invoke()
                view.hide()
            }

            else -> {
                val activity = target as com.fenrevik.aiyum.page.topic.TopicActivity
                // The share title is the app's name.
                val title = activity.applicationInfo.loadLabel(activity.packageManager).toString()
                val params =
                    com.fenrevik.aiyum.feature.share.ShareParams()
                params.type = 5
                params.title = title
                params.subtitle = activity.topicName
                params.imageUrl = activity.topicIntroduction
                // ShareManager gets the filled ShareParams together with the activity, which
                // serves as the context for the share.
                com.fenrevik.aiyum.feature.share.ShareManager.getInstance()
                    .shareContent(activity, params)
            }
        }
    }
}
