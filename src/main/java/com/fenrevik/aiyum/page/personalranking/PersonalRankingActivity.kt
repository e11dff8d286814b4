/*
 * Runs the personal ranking screen, built in code with Anko. A title bar sits over a list, with a
 * sort sheet, a white loading overlay and a floating add button stacked on top. onCreate reads an
 * optional cityId from the launch URI, builds the views, sets up the adapter and starts a
 * coroutine that binds the ranking data. Only when that finishes does it reveal the list and
 * remove the overlay. Tapping the order row opens the sort sheet. Completing or cancelling the
 * sheet goes through collapseAll, and completing also passes the chosen sort to the adapter. The
 * model is held here and handed to the share flow.
 */
package com.fenrevik.aiyum.page.personalranking

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.foundation.portal.PortalHost
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.OnceDefender
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils
import kotlinx.coroutines.launch
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.progressBar

@PortalHost("personalRanking")
class PersonalRankingActivity : AppCompatActivity(), StatisticsPage {

    override fun getCid() = "c_yum_x8h969rs"
    override fun getValLab() = mapOf("custom" to mapOf("personal_ranking_id" to ""))

    lateinit var adapter: PersonalRankingAdapter

    /**
     * This model instance is the one passed to the share parameters in shareRanking.
     */
    var model = PersonalRankingModel()

    val statsTracker = OnceDefender()
    /**
     * The lazy value is first read while onCreate builds the layout, after super.onCreate.
     */
    private val statusBarHeightLazy = lazy { SystemBarUtils.getStatusBarHeight(this) }
    private val statusBarHeight: Int by statusBarHeightLazy

    /**
     * cityId stays null when the launch URI is missing or has no cityId parameter.
     */
    var cityId: String? = null

    /**
     * isFolded is false while the sort sheet is open, and collapseAll sets it back to true.
     */
    var isFolded = false

    lateinit var navbar: PersonalRankingTitleBar
    lateinit var recycler: RecyclerView

    lateinit var orderSheet: PersonalRankingSheet

    lateinit var loadingContainer: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        intent.data?.let { cityId = it.getQueryParameter("cityId") }

        val ui = AnkoContext.create(this, this)
        ui.frameLayout {
            navbar = PersonalRankingTitleBar(context).apply {
                elevation = 1f
                onBackButtonClickedListener = { onBackPressedDispatcher.onBackPressed() }
                onShareButtonClickedListener = { shareRanking() }
                // The title bar spans the status bar plus 88 dp, so it draws under a transparent
                // status bar.
                layoutParams = FrameLayout.LayoutParams(matchParent, statusBarHeight + SizeUtils.dp(88))
            }
            addView(navbar)

            // The list stays invisible until the data-binding coroutine finishes.
            recycler = ankoView({ RecyclerView(it, null) }, theme = 0) {
                overScrollMode = View.OVER_SCROLL_NEVER
                layoutManager = LinearLayoutManager(context)
                addOnScrollListener(NavbarScrollListener(this@PersonalRankingActivity))
                addOnChildAttachStateChangeListener(EmptyChildAttachListener())
                visibility = View.INVISIBLE
            }.lparams(matchParent, matchParent)

            // Elevation 3 keeps the sheet above the title bar at elevation 1. The top margin keeps
            // it below the status bar.
            orderSheet = PersonalRankingSheet(context).apply {
                elevation = 3f
                layoutParams = FrameLayout.LayoutParams(matchParent, matchParent).apply {
                    topMargin = statusBarHeight
                }
                visibility = View.GONE
                // The sheet collapses before the new sort option reaches the adapter.
                onCompleteListener = {
                    collapseAll()
                    adapter.updateSortOption(it.sortOption)
                }
                onCancelListener = {
                    collapseAll()
                }
            }
            addView(orderSheet)

            // The overlay is added after the list, so it covers the list until loading ends.
            loadingContainer = frameLayout {
                layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
                setBackgroundColor(Color.WHITE)
                visibility = View.VISIBLE
                progressBar {
                    isIndeterminate = true
                }.lparams(SizeUtils.dp(100), SizeUtils.dp(100)) {
                    gravity = Gravity.CENTER
                }
            }

            val buttonSize = SizeUtils.dp(96)
            // A corner radius of 48 dp on a 96 dp square makes the button a circle.
            val cornerSize = SizeUtils.dp(48).toFloat()
            val addPoint = FrameLayout(context)
            addPoint.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = cornerSize
                setColor(Color.WHITE)
                setStroke(SizeUtils.dp(3), Color.WHITE)
            }
            addPoint.elevation = SizeUtils.dp(8).toFloat()
            addPoint.translationZ = SizeUtils.dp(8).toFloat()
            addPoint.setOnClickListener { beginAddingPoint() }
            addPoint.isClickable = true
            addPoint.isFocusable = true
            val icon = ImageView(addPoint.context)
            icon.setImageResource(R.drawable.map_person_icon)
            icon.scaleType = ImageView.ScaleType.CENTER_INSIDE
            addPoint.addView(icon, FrameLayout.LayoutParams(matchParent, matchParent).apply {
                gravity = Gravity.CENTER
            })
            addView(addPoint, FrameLayout.LayoutParams(buttonSize, buttonSize).apply {
                gravity = Gravity.BOTTOM or Gravity.END
                rightMargin = SizeUtils.dp(30)
                // The button is placed 30 dp from the right edge and 230 dp from the bottom.
                bottomMargin = SizeUtils.dp(230)
            })
        }

        setContentView(ui.view)

        // This runs after setContentView, once the window has its decor.
        SystemBarUtils.setTransparentSystemBars(window, true)

        adapter = PersonalRankingAdapter().apply {
            onCellAttached = { _, _ ->
            }
            onCellTapped = { _, _ ->
            }
            // Opening the sheet only clears isFolded and shows the sheet. The reverse work is in
            // collapseAll.
            onOrderTapped = {
                isFolded = false
                orderSheet.visibility = View.VISIBLE
            }
        }
        recycler.adapter = adapter

        // The coroutine is tied to the activity's lifecycleScope, so it is cancelled when the
        // activity is destroyed. The two visibility changes run only after the data has been
        // bound.
        lifecycleScope.launch {
            BindRankingDataCoroutine(this@PersonalRankingActivity).invoke(this)
            recycler.visibility = View.VISIBLE
            loadingContainer.visibility = View.GONE
        }

    }

    override fun onResume() {
        super.onResume()
        // Each resume rebinds every row, including the first resume right after onCreate.
        adapter.notifyDataSetChanged()
    }


    /** Shares this ranking (share type 7, the personal ranking page). */
    fun shareRanking() {
        val params = com.fenrevik.aiyum.feature.share.ShareParams()
        params.type = 7
        // The share title is the current user's id.
        params.title = com.fenrevik.aiyum.feature.AccountManager.INSTANCE.getUserId()
        params.rankingModel = model
        com.fenrevik.aiyum.feature.share.ShareManager.getInstance().shareContentWithListener(
            this, params, com.fenrevik.aiyum.page.category.ranking.CategoryRankingShareCallback.categoryInstance
        )
    }

    /**
     * The floating add button: opens the add-restaurant page so a missing place can be added.
     * Source code "3" marks this page; the search pages use 1, 2 and 4.
     */
    fun beginAddingPoint() {
        com.fenrevik.aiyum.foundation.portal.YumPortal.open(
            this, com.fenrevik.aiyum.foundation.portal.PortalLinks.addRestaurant("3").toUri()
        )
    }

    /**
     * Returns the screen from sort-sheet mode to normal list mode. It makes the title bar
     * animatable again, hides the sheet, gives scrolling, focus and touch handling back to the
     * list, and marks the order row as folded.
     */
    fun collapseAll() {
        navbar.animatable = true
        // The sheet is hidden as INVISIBLE here, while at creation it starts as GONE.
        orderSheet.visibility = View.INVISIBLE
        recycler.isNestedScrollingEnabled = true
        recycler.isFocusable = true
        recycler.setOnTouchListener(null)
        recycler.setOnScrollChangeListener(null)

        adapter.orderView?.isFold = true

        isFolded = true
        // The scroll to the top is posted so it runs after the pending changes are laid out.
        recycler.post { recycler.scrollToPosition(0) }
    }

    companion object {
        const val defaultInt = 0
    }
}
