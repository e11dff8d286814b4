package com.fenrevik.aiyum.page.category.recommender

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.http.GET
import com.sankuai.meituan.retrofit2.http.QueryMap
import com.meituan.passport.SwitchRunnable
import com.meituan.passport.ViewActionListener
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.AuthorInfoDTO
import com.fenrevik.aiyum.data.RankEpicureDTO
import com.fenrevik.aiyum.foundation.portal.PortalHost
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.album.create.AlbumCreateHandler
import kotlinx.coroutines.launch

/**
 * The recommenders of a ranking (iyum://categoryRecommenderIntro?rankId=&categoryName=) or of a
 * tag (tagName=): a title and a grid of the epicures; a tap opens that user's page.
 */
@PortalHost("categoryRecommenderIntro")
class CategoryRecommenderIntroActivity : AppCompatActivity(), StatisticsPage {

    /** The recommenders of a ranking, or the endorsers of a tag. */
    interface CategoryRecommenderService {
        @GET("/api/rank/epicure")
        fun getRankEpicure(@QueryMap params: Map<String, String>): Call<RankEpicureDTO>

        @GET("/api/tag/endorsement")
        fun getEndorsement(@QueryMap params: Map<String, String>): Call<RankEpicureDTO>
    }

    var rankId: String = ""
    var tagName: String = ""
    var categoryName: String = ""
    var authors: List<AuthorInfoDTO> = emptyList()
    val lazyService: CategoryRecommenderService by lazy {
        CategoryRecommenderServiceProvider.INSTANCE.invoke() as CategoryRecommenderService
    }

    lateinit var scrollView: ScrollView
    lateinit var contentView: LinearLayout
    lateinit var categoryRecommenderTitleLabel: TextView
    lateinit var collectionView: RecyclerView
    lateinit var adapter: RecommenderAdapter

    override fun getCid(): String = "c_yum_category_recommender"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val data = intent.data
        rankId = data?.getQueryParameter("rankId").orEmpty()
        categoryName = data?.getQueryParameter("categoryName").orEmpty()
        tagName = data?.getQueryParameter("tagName").orEmpty()

        contentView = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(SizeUtils.dp(30), SystemBarUtils.getStatusBarHeight(this@CategoryRecommenderIntroActivity), SizeUtils.dp(30), SizeUtils.dp(60))
        }
        contentView.addView(ImageView(this).apply {
            setImageResource(R.drawable.common_back)
            setOnClickListener(ViewActionListener(this@CategoryRecommenderIntroActivity, 2))
        }, LinearLayout.LayoutParams(SizeUtils.dp(58), SizeUtils.dp(58)).apply { topMargin = SizeUtils.dp(16) })
        categoryRecommenderTitleLabel = TextView(this).apply {
            text = buildTitleText()
            gravity = Gravity.CENTER
            setTextColor(getColor(R.color.primary_text))
            TextStyleUtil.applyTextStyle(this, 40, 600)
        }
        contentView.addView(categoryRecommenderTitleLabel, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = SizeUtils.dp(24)
        })
        adapter = RecommenderAdapter(this).apply {
            onItemClick = { author -> AlbumCreateHandler(this@CategoryRecommenderIntroActivity, 1).invoke(author) }
        }
        collectionView = RecyclerView(this).apply {
            layoutManager = GridLayoutManager(this@CategoryRecommenderIntroActivity, 3)
            adapter = this@CategoryRecommenderIntroActivity.adapter
            isNestedScrollingEnabled = false
            // A layout that changes the grid's height resizes it to its full content height.
            addOnLayoutChangeListener { v, _, top, _, bottom, _, oldTop, _, oldBottom ->
                if (bottom - top != oldBottom - oldTop) v.post(SwitchRunnable(this@CategoryRecommenderIntroActivity, 6))
            }
        }
        contentView.addView(collectionView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = SizeUtils.dp(40)
        })
        scrollView = ScrollView(this).apply {
            setBackgroundColor(Color.WHITE)
            addView(contentView)
        }
        setContentView(scrollView)
        lifecycleScope.launch { loadEpicureData() }
    }

    /** "<category>榜推荐人", or the tag's endorsers. */
    fun buildTitleText(): String = when {
        tagName.isNotEmpty() -> "「$tagName」推荐人"
        categoryName.isNotEmpty() -> "${categoryName}榜推荐人"
        else -> "榜单推荐人"
    }

    fun updateTitleIfEmpty() {
        if (categoryRecommenderTitleLabel.text.isNullOrEmpty()) categoryRecommenderTitleLabel.text = buildTitleText()
    }

    companion object {
        @JvmField
        val ZERO: Int = 0
    }
}
