/*
 * Runs one of seven actions on a stored target, picking the branch by selector and casting the
 * target to the type that branch expects. The album branch saves the album: it checks for at least
 * one restaurant, then sends a create request when the album has no id yet, or an edit request
 * otherwise. Both requests are filled from the view model's title, description, cover and POI
 * list. Other branches finish a map page, forward a note click, build layouts for the draft list
 * and the dish suggestion bar, create a title bar, or refresh a search callback.
 */
package com.fenrevik.aiyum.page.album

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.fenrevik.aiyum.data.album.AlbumCreateRequest
import com.fenrevik.aiyum.data.album.AlbumEditRequest
import com.fenrevik.aiyum.data.album.AlbumMediaDTO
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.operation.AlbumClient
import com.fenrevik.aiyum.page.album.map.AlbumMapController
import com.fenrevik.aiyum.page.note.NoteDetailFragment
import com.fenrevik.aiyum.page.publish.DishSuggestBar
import com.fenrevik.aiyum.page.publish.NoteDraftListActivity
import com.fenrevik.aiyum.page.publish.NoteEditFragment
import com.fenrevik.aiyum.page.publish.PublishTitleBar
import com.fenrevik.aiyum.page.search.SearchResultAllFragment

/**
 * A mismatched target throws ClassCastException on invoke, and every selector outside 0 to 5 falls
 * into the SearchResultAllFragment branch.
 */
class AlbumUiLambda(
  private val target: Any,
  private val selector: Int
) : () -> Any {
  override operator fun invoke(): Any =
      when (selector) {
      0 -> {
        val activity = target as AlbumActivity
        LogHelper.log(null, "handleSaveButtonClick")
        val albumModel = activity.viewModel
        if (albumModel != null) {
          // A null or empty list stops the save with a toast, so no request is ever sent for an
          // album with no restaurants.
          if (albumModel.pois.value.isNullOrEmpty()) {
            Toast.makeText(activity, "请至少添加一家推荐餐厅", Toast.LENGTH_SHORT).show()
          } else if (albumModel.albumId.isEmpty()) {
            val request = AlbumCreateRequest().apply {
              this.albumType = 2
              // A null title or description is sent as an empty string, never as null.
              this.title = albumModel.title.value ?: ""
              this.description = albumModel.description.value ?: ""
              this.albumMedia = AlbumMediaDTO().apply {
                this.url = albumModel.coverImageUrl

                this.showPage = "ALBUM_PAGE"

                this.mediaType = 1

                // Without a header view the cover size falls back to 400 by 400 here, while the
                // edit branch falls back to 0 by 0.
                val (width, height) = activity.adapter.headerView?.getBackgroundImageSize() ?: Pair(400, 400)
                this.width = width
                this.height = height
              }
              // Each item becomes one PoiDTO with its POI id, reason and contributor; the
              // empty-list fallback applies only when the LiveData value is null.
              this.poiList = albumModel.pois.value?.map { albumItem ->
                AlbumCreateRequest.PoiDTO().apply {
                  poiId = albumItem.poi.id

                  this.recommendReason = albumItem.recommendation

                  this.contributorId = albumItem.recommenderId
                }
              } ?: emptyList()
            }

            // Replies to a create go to AlbumSecondaryCallback, and replies to an edit go to
            // AlbumSaveCallback.
            AlbumClient.service.create(request).enqueue(AlbumSecondaryCallback(activity, albumModel))
          } else {
            val request = AlbumEditRequest().apply {
              this.albumId = albumModel.albumId
              this.title = albumModel.title.value ?: ""
              this.description = albumModel.description.value ?: ""
              this.albumType = 2

              // The edit request carries the cover in mediaModel, while the create request uses
              // albumMedia.
              this.mediaModel = AlbumMediaDTO().apply {
                this.url = albumModel.coverImageUrl

                this.showPage = "ALBUM_PAGE"

                this.mediaType = 1

                val (width, height) = activity.adapter.headerView?.getBackgroundImageSize() ?: Pair(0, 0)
                this.width = width

                this.height = height
              }
              // The edit request reuses AlbumCreateRequest.PoiDTO, so both requests send items in
              // the same shape.
              this.poiList = albumModel.pois.value?.map { albumItem ->
                AlbumCreateRequest.PoiDTO().apply {
                  poiId = albumItem.poi.id


                  this.recommendReason = albumItem.recommendation


                  this.contributorId = albumItem.recommenderId
                }
              } ?: emptyList()
            }


            AlbumClient.service.edit(request).enqueue(AlbumSaveCallback(activity, albumModel))
          }
        }
        Unit
      }
      1 -> {
        val activity = target as AlbumMapController
        activity.finish()
        Unit
      }
      2 -> {
        val fragment = target as NoteDetailFragment
        fragment.handleClick()
        Unit
      }
      3 -> {
        val activity = target as NoteDraftListActivity
        LinearLayout(activity).apply {
          // -1 is MATCH_PARENT, so the layout fills its parent in both directions.
          layoutParams = ViewGroup.LayoutParams(-1, -1)
          orientation = LinearLayout.VERTICAL
          setBackgroundResource(com.fenrevik.aiyum.R.drawable.note_bg)
        }
      }
      4 -> {
        val fragment = target as NoteEditFragment
        PublishTitleBar(fragment.requireContext())
      }
      5 -> {
        val view = target as DishSuggestBar
        FrameLayout(view.context).apply {
          val icon = ImageView(view.context).apply {
            setImageResource(com.fenrevik.aiyum.R.drawable.write)
            scaleType = ImageView.ScaleType.FIT_CENTER
          }

          val prompt = TextView(view.context).apply {
            text = "猜你在写"
            setTextColor(this.context.toContextColors().primaryTextColor())
            TextStyleUtil.applyTextStyle(this, 30, 400)
          }
          addView(icon)
          addView(prompt)
          // The layout params are set after addView, which works because setting them makes the
          // child lay out again; the icon sits at the start and the prompt at the end, both
          // centered vertically.
          icon.layoutParams = FrameLayout.LayoutParams(
            SizeUtils.toPx(36),
            SizeUtils.toPx(36)
          ).apply {
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
          }
          prompt.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
          ).apply {
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
          }
        }
      }
      else -> {
        val fragment = target as SearchResultAllFragment
        // When no callback is pending, nothing is refreshed.
        fragment.pendingCallback?.refresh()
        Unit
      }
      }
}
