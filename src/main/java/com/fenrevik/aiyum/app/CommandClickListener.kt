/*
 * Routes one View.OnClickListener type to fifteen target types (views, dialogs, adapters, a view
 * holder and activities). The constructor stores a target and an action index, and onClick casts
 * target to the type that index expects, then runs that target's click behaviour. Indexes 0 to 13
 * each have a branch, and any other value, negative or above 13, falls to the log-upload branch,
 * so a mismatched pairing throws at click time when the cast fails. Beyond target and actionIndex
 * no state is kept; each branch reads and writes only the target's own fields and callbacks.
 */
package com.fenrevik.aiyum.app

import android.content.Context
import android.os.Handler
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import com.dianping.networklog.Logan
import com.meituan.android.time.SntpClock
import com.meituan.mark.baseline.Mark
import com.fenrevik.aiyum.data.RankInfoDTO
import com.fenrevik.aiyum.data.map.MapPoiDTO
import com.fenrevik.aiyum.feature.AccountManager
import com.fenrevik.aiyum.feature.share.DeferredShareAction
import com.fenrevik.aiyum.feature.share.ShareManager
import com.fenrevik.aiyum.feature.share.ShareParams
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.page.albumlist.AlbumListActivity
import com.fenrevik.aiyum.page.album.RecommendationEditDialog
import com.fenrevik.aiyum.page.album.component.AlbumHeaderView
import com.fenrevik.aiyum.page.album.component.BooleanConsumer
import com.fenrevik.aiyum.page.category.ranking.CategoryRankingActivity
import com.fenrevik.aiyum.page.category.ranking.CategoryRankingShareCallback
import com.fenrevik.aiyum.page.home.adapter.FilterViewHolder
import com.fenrevik.aiyum.page.home.filter.FilterType
import com.fenrevik.aiyum.page.mapv3.component.ProfileHeaderView
import com.fenrevik.aiyum.page.note.NoteDetailActivity
import com.fenrevik.aiyum.page.note.NoteDetailFragment
import com.fenrevik.aiyum.page.personalranking.PersonalRankingCardView
import com.fenrevik.aiyum.page.poi.FeedAdapter
import com.fenrevik.aiyum.page.poi.OriginSearchView
import com.fenrevik.aiyum.page.poi.PoiNavigationActivity
import com.fenrevik.aiyum.page.publish.MateItemView
import com.fenrevik.aiyum.page.search.adapter.SearchAdapter
import com.fenrevik.aiyum.page.setting.LoganUploadActivity
import com.fenrevik.aiyum.page.setting.LoganUploadCallback
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.CompletableFuture

// Shared click listener; actionIndex selects which target action runs.
class CommandClickListener(val target: Any, val actionIndex: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (actionIndex) {
            0 -> {
                val fp = target as FilterPopup
                // The key is cleared before renderNearbyChips runs, so the chips are redrawn with
                // no key selected.
                fp.selectedFilterKey = ""
                fp.renderNearbyChips()
                val cb = fp.resultCallback
                // A fixed nearby-distance selection is reported. With no callback set, nothing is
                // reported, but the delayed task below still runs.
                cb?.onResult("distanceFilter", "20_0", "附近")
                // A no-argument Handler binds to the calling thread's Looper, which is the UI
                // thread inside onClick, so OwnerRefreshTask runs about 100 ms after this click
                // returns.
                Handler().postDelayed(OwnerRefreshTask(fp), 100L)
            }

            1 -> {
                val red = target as RecommendationEditDialog
                // Trimming happens before the length check, so outer whitespace does not count: 44
                // characters padded with two spaces pass. length counts UTF-16 units.
                val recommendationText = red.recommendationEditText.text.toString().trim()
                if (recommendationText.length > 45) {
                    // On rejection the dialog stays open.
                    Toast.makeText(red.context, "推荐语不能超过45个字", Toast.LENGTH_SHORT).show()
                } else {
                    // The trimmed text is what gets saved. The dialog closes even when no listener
                    // is set.
                    red.recommendationSavedListener?.onRecommendationSaved(recommendationText)
                    red.dismiss()
                }
            }

            2 -> {
                val ahv = target as AlbumHeaderView
                ahv.onBackButtonClickedListener?.invoke()
            }

            3 -> {
                val ala = target as AlbumListActivity
                LogHelper.log("AlbumListActivity", "搜索框被点击，准备聚焦并弹出键盘")
                val aBid = "b_yum_zz2l7776_mc"
                val aBvMap = mapOf("button_name" to "输入框")
                StatisticsReporter.reportPageEvent(ala, aBid, aBvMap, true)
                val sd = ala.searchEditText
                // showSoftInput acts on the view that holds input focus, so focus is requested
                // first.
                sd.requestFocus()
                // 1 is InputMethodManager.SHOW_IMPLICIT.
                val sMin = ala.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                val sbtnSft = 1
                sMin.showSoftInput(sd, sbtnSft)
            }

            4 -> {
                val cra = target as CategoryRankingActivity
                val ui = AccountManager.INSTANCE.getUserId()
                // A null or empty user id counts as logged out: a toast is shown and nothing is
                // shared.
                if (ui == null || ui.isEmpty()) {
                    val tM = Toast.makeText(cra, "请先登录", Toast.LENGTH_SHORT)
                    tM.show()
                } else {
                    val cii = cra.viewPager.currentItem
                    // getOrNull returns null instead of throwing when the pager index is past the
                    // tab list. In that case, or when the tab has no key, the lookup below uses
                    // "".
                    val crt = cra.tabs.getOrNull(cii)
                    var rt = ""
                    val st = crt?.key
                    val actualKey: String
                    if (st != null) {
                        rt = st
                        actualKey = rt
                    } else {
                        actualKey = ""
                    }
                    // For example, currentItem 3 with two tabs gives a null tab, so
                    // pendingTabData[""] is read. A missing entry is treated as still loading.
                    val sd = cra.pendingTabData[actualKey]
                    if (sd == null) {
                        val tM = Toast.makeText(cra, "榜单数据加载中，请稍后再试", Toast.LENGTH_SHORT)
                        tM.show()
                    } else {
                        val sp = ShareParams()
                        // Share type 8 carries the user id as title. The stored tab data must be a
                        // RankInfoDTO, or the cast throws.
                        sp.type = 8
                        sp.title = ui
                        sp.rank = sd as RankInfoDTO
                        ShareManager.getInstance().shareContentWithListener(cra, sp, CategoryRankingShareCallback.categoryInstance)
                    }
                }
            }

            5 -> {
                val fvh = target as FilterViewHolder
                fvh.onFilterTabClicked(FilterType.BUSI_AREA, null)
            }

            6 -> {
                val phv = target as ProfileHeaderView
                phv.followClickListener?.invoke()
            }

            7 -> {
                val nda = target as NoteDetailActivity
                nda.openAuthorProfile()
            }

            8 -> {
                val ndf = target as NoteDetailFragment
                ndf.showCommentInput(NoteDetailFragment.NoteActionType.COMMENT_TO_NOTE, null, null)
            }

            9 -> {
                val prcv = target as PersonalRankingCardView
                prcv.collapseText()
            }

            10 -> {
                val fa = target as FeedAdapter
                fa.clickListener?.invoke()
            }

            11 -> {
                val osv = target as OriginSearchView
                // This branch runs only when myLocationSelectedListener is set. The work itself
                // goes through the hosting activity, which must be a PoiNavigationActivity.
                osv.myLocationSelectedListener?.let { listener ->
                    val nac = osv.activity as PoiNavigationActivity
                    // The panel closes even when currentLocation is null; in that case no origin
                    // is selected.
                    nac.searchPanel.dismiss()
                    nac.currentLocation?.let { loc ->
                        val currentLocationPoi = MapPoiDTO()
                        // The fixed id and name mark a synthetic POI built from the device
                        // location. The coordinates are stored as strings.
                        currentLocationPoi.poiId = "my_location"
                        currentLocationPoi.poiName = "我的位置"
                        currentLocationPoi.poiFullName = "我的位置"
                        val locationObj = MapPoiDTO.Location()
                        locationObj.latitude = loc.latitude.toString()
                        locationObj.longitude = loc.longitude.toString()
                        currentLocationPoi.location = locationObj
                        nac.selectOriginPoi(currentLocationPoi)
                    }
                }
            }

            12 -> {
                val miv = target as MateItemView
                // The toggle fires with true only when a mate is bound.
                miv.mate?.let { mate ->
                    miv.onToggle?.invoke(mate, true)
                }
            }

            13 -> {
                val holder = target as SearchAdapter.ItemHolder
                holder.clickListener?.invoke()
            }

            else -> {
                val luac = target as LoganUploadActivity
                // The button is disabled and dimmed before the upload starts, so repeated taps
                // cannot start a second upload.
                luac.statusView.visibility = View.VISIBLE
                luac.statusView.text = "正在上传..."
                luac.uploadButton.isEnabled = false
                luac.uploadButton.alpha = 0.3f
                // The same future goes to both the upload callback and the background
                // DeferredShareAction, which links the upload result to that action.
                val callback = CompletableFuture<Boolean?>()
                Logan.addUploadCallback(LoganUploadCallback(callback))
                // The one-element array holds a yyyy-MM-dd date, taken from SntpClock rather than
                // the device clock and formatted in the default locale and time zone.
                val arr = arrayOf(SimpleDateFormat("yyyy-MM-dd").format(Date(SntpClock.currentTimeMillis())))
                Logan.s(arr, Mark.environment().uuid(), "yum_diagnose")
                // DeferredShareAction is given index 2 and runs off the UI thread.
                ThreadUtil.runInBackground(DeferredShareAction(luac, callback, 2))
            }
        }
    }
}
