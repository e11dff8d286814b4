/*
 * A Runnable whose constructor picks one of two jobs. The first sends a model-view report through
 * the Statistics channel. The second applies a loaded cover image to an AlbumCreateActivity. The
 * extraData and dataPayload fields change meaning by job: they hold a refId and an extras map for
 * reports, or the activity and a bitmap for covers. run casts them back, so only the two public
 * constructors may set them.
 */
package com.fenrevik.aiyum.foundation.statistics

import android.graphics.Bitmap
import android.view.View
import com.meituan.android.common.statistics.Statistics
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.page.album.create.AlbumCreateActivity
import com.fenrevik.aiyum.page.album.create.component.CoverUploadView

class StatisticsTask : Runnable {
    // 0: model view report, 1: cover image loaded on the album create page
    private val actionType: Int
    private val coverPath: String
    private val thumbUrl: String
    private val extraData: Any
    /**
     * Nullable because the report job's extras map may be null; the cover job always stores a
     * bitmap here.
     */
    private val dataPayload: Any?

    constructor(
        activity: AlbumCreateActivity,
        bitmap: Bitmap,
        coverPath: String,
        thumbUrl: String
    ) : this(1, coverPath, thumbUrl, activity, bitmap)

    /**
     * Builds the report job; the extras map is later cast to a mutable map for writeModelView.
     */
    constructor(
        coverPath: String,
        thumbUrl: String,
        refId: String,
        extras: Map<String, Any>?
    ) : this(0, coverPath, thumbUrl, refId, extras)

    private constructor(
        actionType: Int,
        coverPath: String,
        thumbUrl: String,
        extraData: Any,
        dataPayload: Any?
    ) {
        this.actionType = actionType
        this.coverPath = coverPath
        this.thumbUrl = thumbUrl
        this.extraData = extraData
        this.dataPayload = dataPayload
    }

    override fun run() {
        if (this.actionType == 0) {
            Statistics.getChannel().writeModelView(
                extraData as String?,
                this.thumbUrl,
                dataPayload as MutableMap<String?, out Any?>?,
                this.coverPath
            )
        } else {
            // These casts hold because the cover-job constructor is the only one that sets
            // actionType 1.
            val activity = extraData as AlbumCreateActivity
            val bitmap = dataPayload as Bitmap
            // This branch changes views, so the task must run on the main thread.
            activity.coverUploadView.setImage(bitmap)
            activity.coverPath = this.coverPath
            activity.albumNameAuditMessage = thumbUrl
            // The remote cover URL is cleared because a local cover has just been chosen.
            activity.coverUrl = ""
            activity.coverUploadView.setStatus(CoverUploadView.Status.NORMAL)
            activity.coverAuditLabel.setVisibility(View.GONE)
            // Called after the fields and status are updated, so the button reflects the new
            // cover.
            activity.updateActionButton()
            LogHelper.log(
                "AlbumCreateActivity",
                "Cover image loaded: " + this.coverPath + ", theme color: " + thumbUrl
            )
        }
    }
}
