/*
 * Fetches the album categories and, when some arrive, stores the same list as both the activity's
 * categories and the adapter's albums, then rebuilds one tab per category in the tab container. It
 * selects the first category, reveals the list and tabs, and posts an AlbumCreateRunnable to run
 * after the tabs are added. A null response logs the failure and shows a toast before the error
 * view, while an empty list shows only the error view.
 */
package com.fenrevik.aiyum.page.albumlist

import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.extension.awaitCallSafely
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.foundation.ui.ToastHelper
import com.fenrevik.aiyum.foundation.ui.ToastHelper.ToastPosition
import com.fenrevik.aiyum.operation.AlbumClient
import com.fenrevik.aiyum.page.album.create.AlbumCreateRunnable
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

// 静态方法：加载专辑分类数据
suspend fun loadAlbumCategories(activity: AlbumListActivity) {
        // A null result is treated as a failed request, and an empty list as a request that
        // returned no data.
        val response =
            AlbumClient.service.getAlbumCardListV3().awaitCallSafely()
        if (response != null && response.isNotEmpty()) {
            activity.categories = response
            // 设置默认选中分类
            val firstCategory = response.firstOrNull()
            // The list is known to be non-empty here, so the fallback type 1 applies only when the
            // first category's type is null.
            val categoryType = firstCategory?.categoryType?.toInt() ?: 1
            activity.selectedCategory = AlbumCategory.fromType(categoryType)

            // 更新适配器
            activity.adapter.albums = response
            activity.adapter.notifyDataSetChanged()

            // 刷新适配器
            activity.adapter.notifyDataSetChanged()

            // 创建分类标签
            activity.tabViews.clear()
            // Both are cleared so a reload does not duplicate tabs, and tabViews keeps the same
            // indexing as categories.
            activity.tabContainer.removeAllViews()

            // Each tab is also reported through StatisticsReporter.reportClick as it is built.
            activity.categories.forEachIndexed { index, category ->
                val categoryEnum = AlbumCategory.fromType(category.categoryType.toInt())
                val categoryName = category.categoryName

                // 创建LinearLayout作为tab容器
                val tabLayout = LinearLayout(activity).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                    // The tag records the tab's index in categories.
                    tag = index
                    setPadding(SizeUtils.dp(30), SizeUtils.dp(0), SizeUtils.dp(10), SizeUtils.dp(0))

                }

                val iconView = ImageView(activity).apply {
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    setBackgroundColor(Color.TRANSPARENT)
                    // Only index 0 gets the selected icon and full alpha, which matches the first
                    // category being selected by default above.
                    setImageResource(if (index == 0) categoryEnum.selectedIcon else categoryEnum.icon)
                    layoutParams =
                        LinearLayout.LayoutParams(SizeUtils.dp(32), SizeUtils.dp(32))

                }

                val textView = TextView(activity).apply {
                    text = categoryName
                    TextStyleUtil.setTextSizeDp(this, 30)
                    setTextColor(activity.getColor(R.color.primary_text))
                    alpha = if (index == 0) 1.0f else 0.7f
                    layoutParams = LinearLayout.LayoutParams(SizeUtils.dp(120), ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        marginStart = SizeUtils.dp(8)
                    }

                }

                tabLayout.addView(iconView)
                tabLayout.addView(textView)

                // The listener captures this index, so a tap uses the position the tab had when it
                // was built.
                tabLayout.setOnClickListener(CategoryTabClickListener(activity, index))

                tabLayout.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )

                activity.tabViews.add(tabLayout)
                activity.tabContainer.addView(tabLayout)

                StatisticsReporter.reportClick(activity, "b_yum_1lpzdijl_mv", mapOf("index" to index, "tab_name" to category.categoryName))
            }

            activity.refreshTabSelection()

            // tabs 添加完成后延后执行
            activity.tabContainer.post(AlbumCreateRunnable(activity, 1))

            activity.tabContainerWrapper.visibility = View.VISIBLE
            activity.recyclerView.visibility = View.VISIBLE
            activity.errorView.visibility = View.GONE
        } else {
            // 处理请求失败或返回空数据
            if (response == null) {
                LogHelper.log("AlbumListActivity", "Error loading album data: request failed")
                ToastHelper.show(activity, "加载失败，请稍后重试", 2000, ToastPosition.CENTER)
            }
            // Both the null and the empty cases end on the error view.
            AlbumListActivity.showErrorView(activity)
        }
}
