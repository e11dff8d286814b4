/*
 * Builds a recommended-people screen in code, loads recommended users page by page, lets the user
 * toggle whom to follow, and then sends one batch follow request. Loaded users go into
 * recommendedUsers and selectedIds, and copies of both go to the adapter after each load or tap.
 * Every newly loaded user starts out selected, so confirming without taps follows everyone shown.
 * The confirm button first calls batchFollow and then goToNextPage. The skip button and the back
 * key call goToNextPage directly. goToNextPage restarts MainActivity as a fresh task.
 */
package com.fenrevik.aiyum.page.recommendfollow

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.app.MainActivity
import com.fenrevik.aiyum.data.BatchFollowResultDTO
import com.fenrevik.aiyum.data.RecommendFollowUserDTO
import com.fenrevik.aiyum.extension.awaitCall
import com.fenrevik.aiyum.extension.awaitNextPage
import com.fenrevik.aiyum.feature.AccountManager
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.network.PagedRequestManager
import com.fenrevik.aiyum.foundation.network.PagedResponse
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.OnceDefender
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.foundation.ui.ToastHelper
import kotlinx.coroutines.launch

class RecommendFollowActivity : AppCompatActivity(), StatisticsPage {
    companion object {
        private const val TAG = "RecommendFollowActivity"
        private const val PAGE_ID = "b_yum_afu14vra_mv"
        private const val USER_TAP_ID = "b_yum_40yk9fgz_mc"
    }

    override fun getCid(): String = "c_yum_mazw8zys"

    override fun isTrackingEnabled() = false

    private lateinit var adapter: RecommendFollowAdapter
    private lateinit var loadingView: FrameLayout
    lateinit var confirmButton: TextView
    /**
     * Guards the one-off page-view click event sent from onCreate.
     */
    private var pageViewTracked = false
    /**
     * True from a confirm tap until the batch call ends. While it is true, row taps and further
     * confirm taps return early, so the submitted selection cannot change.
     */
    var isSubmitting = false
    /**
     * Created on first use and cast to RecommendFollowService. The cast throws if the provider
     * returns any other type.
     */
    private val service: RecommendFollowService by lazy { RecommendFollowServiceProvider.INSTANCE.invoke() as RecommendFollowService }
    /**
     * Holds the users in load order, with no duplicate yumUserId values. A refresh replaces the
     * list and a later page appends to it.
     */
    val recommendedUsers = ArrayList<RecommendFollowUserDTO>()
    /**
     * A LinkedHashSet keeps insertion order, so batchFollow receives the IDs in the order they
     * were loaded or re-selected.
     */
    val selectedIds = LinkedHashSet<String>()
    val pagedManager: PagedRequestManager by lazy { PagedRequestManager(20) }
    /**
     * Keyed by yumUserId, so rows that share an ID count as one exposure.
     */
    private val exposureTracker = OnceDefender()

    /**
     * 请求批量关注接口；部分失败只记录日志，请求异常时返回 false。
     */
    suspend fun batchFollow(targetIds: List<String>): Boolean {
        // The method returns false only when the call throws. Any response that arrives returns
        // true, even a partial one. For example, 5 targets with successCount 3 are logged and
        // still return true.
        return try {
            val result: BatchFollowResultDTO = service.batchFollow(
                BatchFollowRequestDTO(targetIds)
            ).awaitCall()
            // A mismatch in the count or any listed failure counts as partial success.
            if (result.successCount != targetIds.size || result.failedYumUserIds.isNotEmpty()) {
                LogHelper.log(
                    TAG,
                    "批量推荐关注用户未全部成功: totalCount=${result.totalCount}, " +
                            "successCount=${result.successCount}, failedYumUserIds=${result.failedYumUserIds}"
                )
            }
            true
        } catch (error: Exception) {
            LogHelper.log(TAG, "批量推荐关注用户失败: $targetIds, error: $error")
            false
        }
    }

    /**
     * Builds the view tree. A root FrameLayout holds a vertical column with the header and the
     * list, a bottom bar laid over the list, and a loading overlay on top. The method then reports
     * the page and starts the first load.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SystemBarUtils.setTransparentStatusBar(this)

        val root = FrameLayout(this).apply {
            setBackgroundColor(ContextCompat.getColor(context, R.color.white_bg))
            // The top padding keeps the content below the transparent status bar, plus 36dp.
            setPadding(0, SystemBarUtils.getStatusBarHeight(context) + SizeUtils.dp(36), 0, 0)
        }
        val content = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
        }
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT in all of these LayoutParams.
        root.addView(content, FrameLayout.LayoutParams(-1, -1))

        content.addView(
            LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.TOP
                setPadding(SizeUtils.dp(50), 0, SizeUtils.dp(50), 0)
                addView(
                    LinearLayout(context).apply {
                        orientation = LinearLayout.VERTICAL
                        addView(
                            TextView(context).apply {
                                text = "你可能认识或感兴趣的人"
                                setTextColor(ContextCompat.getColor(context, R.color.primary_text))
                                TextStyleUtil.applyTextStyle(this, 36, 600)
                            },
                            LinearLayout.LayoutParams(-1, SizeUtils.dp(40))
                        )
                        addView(
                            TextView(context).apply {
                                text = "关注看看他们在吃什么"
                                setTextColor(ContextCompat.getColor(context, R.color.primary_text_60))
                                TextStyleUtil.applyTextStyle(this, 26, 400)
                            },
                            LinearLayout.LayoutParams(-2, -2).apply { topMargin = SizeUtils.dp(14) }
                        )
                    },
                    LinearLayout.LayoutParams(0, -2, 1f)
                )
                addView(
                    TextView(context).apply {
                        text = "跳过"
                        gravity = Gravity.CENTER
                        setTextColor(ContextCompat.getColor(context, R.color.secondary_30_text))
                        TextStyleUtil.applyTextStyle(this, 28, 400)
                        // Skip leaves without sending any follow request.
                        setOnClickListener { goToNextPage() }
                    },
                    LinearLayout.LayoutParams(SizeUtils.dp(56), SizeUtils.dp(40)).apply {
                        leftMargin = SizeUtils.dp(16)
                    }
                )
            },
            LinearLayout.LayoutParams(-1, -2)
        )

        val listView = RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(context)
            overScrollMode = View.OVER_SCROLL_NEVER
            clipToPadding = false
            // The 180dp bottom padding matches the bottom bar's height, so the last row can scroll
            // clear of the overlay. clipToPadding=false still draws rows inside that padding.
            setPadding(0, SizeUtils.dp(28), 0, SizeUtils.dp(180))
            // Inside this apply, `adapter` means RecyclerView.adapter. The also block therefore
            // stores the same instance in the activity's own field.
            adapter = RecommendFollowAdapter(
                onUserTapped = this@RecommendFollowActivity::handleUserTapped,
                onUserShown = this@RecommendFollowActivity::trackUserExposure
            ).also { followAdapter ->
                this@RecommendFollowActivity.adapter = followAdapter
            }
            addOnScrollListener(LoadMoreScrollListener(this@RecommendFollowActivity))
        }
        // Zero height with weight 1 makes the list fill the space under the header.
        content.addView(listView, LinearLayout.LayoutParams(-1, 0, 1f))

        root.addView(
            FrameLayout(this).apply {
                val bottomImage = ImageView(context).apply {
                    scaleType = ImageView.ScaleType.FIT_XY
                }
                addView(bottomImage, FrameLayout.LayoutParams(-1, -1))
                Picasso.with(context).load("file:///android_asset/recommend_follow_bottom.webp").into(bottomImage)
                addView(
                    TextView(context).apply {
                        text = "确认关注"
                        gravity = Gravity.CENTER
                        setTextColor(ContextCompat.getColor(context, R.color.primary_text))
                        TextStyleUtil.applyTextStyle(this, 30, 600)
                        background = GradientDrawable().apply {
                            setColor(ContextCompat.getColor(context, R.color.brand_highlight))
                            cornerRadius = SizeUtils.dp(50).toFloat()
                        }
                        setOnClickListener { submitSelectedFollowings() }
                    }.also { confirmButton = it },
                    FrameLayout.LayoutParams(-1, SizeUtils.dp(100)).apply {
                        leftMargin = SizeUtils.dp(50)
                        rightMargin = SizeUtils.dp(50)
                        topMargin = SizeUtils.dp(70)
                        bottomMargin = SizeUtils.dp(10)
                    }
                )
            },
            FrameLayout.LayoutParams(-1, SizeUtils.dp(180), Gravity.BOTTOM)
        )

        loadingView = FrameLayout(this).apply {
            addView(ProgressBar(context), FrameLayout.LayoutParams(-2, -2, Gravity.CENTER))
        }
        // Added last, so the overlay sits above everything else. It stays visible until the first
        // refresh's finally block hides it.
        root.addView(loadingView, FrameLayout.LayoutParams(-1, -1))
        setContentView(root)

        StatisticsReporter.reportPageView(this)
        if (!pageViewTracked) {
            pageViewTracked = true
            StatisticsReporter.reportClick(this, PAGE_ID, null)
        }
        loadRecommendations(refresh = true)
    }

    override fun onBackPressed() {
        goToNextPage()
    }

    /**
     * 用户点击关注/取关按钮埋点，点击后立即同步更新本次页面内的选中状态。
     */
    private fun handleUserTapped(user: RecommendFollowUserDTO) {
        // Ignores taps while a submit is running.
        if (isSubmitting) return
        // The click type is taken before the toggle. 0 means the user was selected and is now
        // being deselected; 1 means the user is being selected.
        val clickType = if (user.yumUserId in selectedIds) 0 else 1
        val params = buildClickParams(user).toMutableMap().apply {
            put("click_type", clickType)
        }
        StatisticsReporter.reportPageEvent(this, USER_TAP_ID, params, false)
        // add returns false when the ID is already present, so the ID is removed instead. This
        // toggles the selection.
        if (!selectedIds.add(user.yumUserId)) {
            selectedIds.remove(user.yumUserId)
        }
        // The adapter gets an immutable copy, not the live set. notifyDataSetChanged then rebinds
        // every row.
        adapter.selectedIds = selectedIds.toSet()
        adapter.notifyDataSetChanged()
    }

    /**
     * 埋点参数：user_id 与 user_type（非 epic 用户为 1，epic 用户为 2）。
     */
    fun buildClickParams(user: RecommendFollowUserDTO): Map<String, Any> {
        // For example, an epic user gives user_type 2 and anyone else gives 1.
        return mapOf(
            "user_id" to user.yumUserId,
            "user_type" to if (user.isEpic) 2 else 1
        )
    }

    /**
     * 每个推荐用户在本次页面生命周期里只上报一次曝光。
     */
    private fun trackUserExposure(user: RecommendFollowUserDTO) {
        exposureTracker.runOnce(user.yumUserId) {
            StatisticsReporter.reportClick(this, "b_yum_40yk9fgz_mv", buildClickParams(user))
        }
    }

    fun loadRecommendations(refresh: Boolean) {
        // Skips the call while a request is in flight. Also skips a load-more once no pages
        // remain, but a refresh still proceeds.
        if (pagedManager.isLoading() || (!refresh && !pagedManager.hasMore())) return
        if (refresh) {
            // A refresh restarts paging and shows the overlay. A load-more shows no overlay.
            pagedManager.reset()
            loadingView.visibility = View.VISIBLE
        }
        lifecycleScope.launch {
            try {
                // pagedManager supplies the paging params for the service call.
                val response: PagedResponse<RecommendFollowUserDTO> = pagedManager.awaitNextPage { params ->
                    service.getRecommendFollowUsers(params)
                }
                val users = response.data
                    .orEmpty()
                    .filter { it.isSelf != true && it.yumUserId.isNotEmpty() }
                // The old data is cleared only after a successful response, so a failed refresh
                // keeps the previous list.
                if (refresh) {
                    recommendedUsers.clear()
                    selectedIds.clear()
                }
                // Deduplicates across pages. If [a, b] are loaded and the next page is [b, c],
                // only c is appended and selected.
                val existingIds = recommendedUsers.map { it.yumUserId }.toMutableSet()
                users.forEach { user ->
                    if (existingIds.add(user.yumUserId)) {
                        recommendedUsers.add(user)
                        selectedIds.add(user.yumUserId)
                    }
                }
                adapter.submitUsers(recommendedUsers, selectedIds)
            } catch (e: Exception) {
                LogHelper.log(TAG, "加载推荐关注用户失败: $e")
                // Only a failed refresh shows a toast. A failed load-more is just logged.
                if (refresh) ToastHelper.showShortToast(this@RecommendFollowActivity, "加载推荐用户失败，请稍后重试")
            } finally {
                // Only a refresh hides the overlay, matching where it was shown.
                if (refresh) loadingView.visibility = View.GONE
            }
        }
    }

    /**
     * 统一承接确认关注按钮、跳过按钮和返回键的后续页面跳转。
     */
    fun goToNextPage() {
        // Prevents a second navigation once the activity is already finishing, for example a back
        // press during a submit.
        if (isFinishing) return
        AccountManager.INSTANCE.setRegisterStep(1)
        // Passes this activity's nextPage Uri on to MainActivity when it is present.
        val nextPage = intent.getParcelableExtra<Uri>("nextPage")
        startActivity(Intent(this, MainActivity::class.java).apply {
            // NEW_TASK with CLEAR_TASK makes MainActivity the root of a new task, so back cannot
            // return to this screen.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            if (nextPage != null) putExtra("nextPage", nextPage)
        })
        finish()
    }

    /**
     * 批量关注选中的用户，无论请求结果如何都进入下一页。
     */
    private fun submitSelectedFollowings() {
        if (isSubmitting) return
        isSubmitting = true
        // Disables and dims the button for the rest of the submit.
        confirmButton.isEnabled = false
        confirmButton.alpha = 0.6f
        lifecycleScope.launch {
            try {
                // The Boolean result is ignored, so success and failure lead to the same
                // navigation.
                batchFollow(selectedIds.toList())
            } finally {
                isSubmitting = false
                goToNextPage()
            }
        }
    }
}
