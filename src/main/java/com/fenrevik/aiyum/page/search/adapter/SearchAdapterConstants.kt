package com.fenrevik.aiyum.page.search.adapter

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.data.AlbumCardDTO
import com.fenrevik.aiyum.data.search.SearchExtraInfoDTO
import com.fenrevik.aiyum.data.search.SearchRelatedAreaDTO
import com.fenrevik.aiyum.data.search.SearchRelatedPoiDTO
import com.fenrevik.aiyum.data.search.SearchRelatedUserDTO
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.extension.toFlexBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.squareup.picasso.Picasso

/**
 * The "全部" search results: up to four modules in a fixed order (a related map area, a recommended
 * user, albums, then restaurants), each under its title row, with an optional paging footer.
 */
class SearchAdapterConstants : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The modules in display order; the ordinal picks the title in SearchModuleTitleLayout.
     */
    enum class SearchModule {
        MAP,
        RECOMMENDER,
        ALBUM,
        RESTAURANT,
    }

    object Dimens {
        @JvmStatic
        fun scaledSize(value: Int): Int = dpToPx(value)

        @JvmStatic
        fun toPx(value: Int): Int = dpToPx(value)
    }

    companion object {
        const val TYPE_TITLE = 0
        const val TYPE_AREA = 1
        const val TYPE_USER = 2
        const val TYPE_ALBUM = 3
        const val TYPE_MORE_ALBUMS = 4
        const val TYPE_FOOTER = 5
        const val TYPE_POI_BASE = 100

        const val BASE_MARGIN = 30

        @JvmStatic
        fun dpToPx(dp: Int): Int = SizeUtils.toPx(dp)

        @JvmStatic
        fun dpToPxFloat(dp: Float): Float = dp * SizeUtils.toPx(100) / 100f

        @JvmField
        val HORIZONTAL_PADDING: Int = dpToPx(30)

        @JvmField
        val dimens = Dimens
    }

    /**
     * One row: its type, its module and what it shows.
     */
    class Row(val type: Int, val module: SearchModule, val payload: Any?)

    var statisticsPage: StatisticsPage? = null
    var keyword: String = ""
    var sessionId: String = ""
    var searchExtra: SearchExtraInfoDTO? = null
    val pois: MutableList<SearchRelatedPoiDTO> = ArrayList()
    var footerView: View? = null

    /** A restaurant row was tapped. */
    var onPoiClick: ((Any?) -> Any?)? = null
    /** An album row was tapped. */
    var onAlbumClick: ((Any?) -> Any?)? = null
    /** An album's follow button was tapped. */
    var onFollowClick: ((Any?) -> Any?)? = null
    /** The recommended user was tapped. */
    var onUserClick: ((Any?) -> Any?)? = null
    /** The recommended user's follow button was tapped. */
    var onUserFollowClick: ((Any?) -> Any?)? = null
    /** The related map area was tapped. */
    var onLocationResult: ((Any?) -> Any?)? = null
    /** "更多专辑" was tapped. */
    var onMoreAlbums: (() -> Any?)? = null
    /** A module's title was tapped; the argument is its SearchModule. */
    var onHeaderAction: ((Any?) -> Any?)? = null

    val searchId: String
        get() = searchExtra?.searchId ?: ""

    /**
     * The modules shown, in order.
     */
    val kinds = ArrayList<SearchModule>()
    private val rows = ArrayList<Row>()

    /**
     * Restaurant rows are drawn by the restaurant tab's own adapter.
     */
    private val poiAdapter = ResultAdapter()

    fun update(extra: SearchExtraInfoDTO?, list: List<SearchRelatedPoiDTO>) {
        searchExtra = extra
        pois.clear()
        pois.addAll(list)
        rebuild()
        notifyDataSetChanged()
    }

    /**
     * Rebuilds the rows from searchExtra and pois; call notifyDataSetChanged after.
     */
    fun rebuild() {
        kinds.clear()
        rows.clear()
        val extra = searchExtra
        extra?.searchRelatedArea?.let {
            kinds.add(SearchModule.MAP)
            rows.add(Row(TYPE_TITLE, SearchModule.MAP, null))
            rows.add(Row(TYPE_AREA, SearchModule.MAP, it))
        }
        extra?.searchRelatedUser?.let {
            kinds.add(SearchModule.RECOMMENDER)
            rows.add(Row(TYPE_TITLE, SearchModule.RECOMMENDER, null))
            rows.add(Row(TYPE_USER, SearchModule.RECOMMENDER, it))
        }
        val albums = extra?.searchRelatedAlbums
        if (!albums.isNullOrEmpty()) {
            kinds.add(SearchModule.ALBUM)
            rows.add(Row(TYPE_TITLE, SearchModule.ALBUM, null))
            albums.forEach { rows.add(Row(TYPE_ALBUM, SearchModule.ALBUM, it)) }
            rows.add(Row(TYPE_MORE_ALBUMS, SearchModule.ALBUM, null))
        }
        if (pois.isNotEmpty()) {
            kinds.add(SearchModule.RESTAURANT)
            rows.add(Row(TYPE_TITLE, SearchModule.RESTAURANT, null))
            pois.forEachIndexed { index, _ -> rows.add(Row(TYPE_POI_BASE, SearchModule.RESTAURANT, index)) }
        }
        poiAdapter.setItems(pois)
    }

    /**
     * The number of rows of the index-th shown module, its title included.
     */
    fun itemCountAt(index: Int): Int {
        val module = kinds.getOrNull(index) ?: return 0
        return rows.count { it.module == module }
    }

    /**
     * The position of module among the shown modules, or -1.
     */
    fun moduleIndex(module: SearchModule): Int = kinds.indexOf(module)

    override fun getItemCount(): Int = rows.size + if (footerView != null) 1 else 0

    override fun getItemViewType(position: Int): Int {
        if (position >= rows.size) return TYPE_FOOTER
        val row = rows[position]
        return if (row.type == TYPE_POI_BASE) {
            TYPE_POI_BASE + poiAdapter.getItemViewType(row.payload as Int)
        } else if (row.type == TYPE_TITLE) {
            10 + row.module.ordinal
        } else {
            row.type
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        if (viewType >= TYPE_POI_BASE) {
            return poiAdapter.onCreateViewHolder(parent, viewType - TYPE_POI_BASE)
        }
        if (viewType >= 10) {
            val module = SearchModule.values()[viewType - 10]
            val title = FlexColumnLayout(context)
            title.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            SearchModuleTitleLayout(context, this, module).invoke(title.toFlexBuilder())
            title.setOnClickListener { onHeaderAction?.invoke(module) }
            return PlainHolder(title)
        }
        if (viewType == TYPE_FOOTER) {
            val holder = FrameHolder(context)
            return holder
        }
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        row.setPadding(HORIZONTAL_PADDING, dpToPx(16), HORIZONTAL_PADDING, dpToPx(16))
        val image = ImageView(context)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        val texts = LinearLayout(context)
        texts.orientation = LinearLayout.VERTICAL
        val title = TextView(context)
        TextStyleUtil.applyTextStyle(title, 30, 500)
        title.setTextColor(Color.BLACK)
        val subtitle = TextView(context)
        TextStyleUtil.applyTextStyle(subtitle, 24, 300)
        subtitle.setTextColor(Color.GRAY)
        texts.addView(title)
        texts.addView(subtitle)
        val action = TextView(context)
        TextStyleUtil.applyTextStyle(action, 26, 400)
        action.setTextColor(Color.parseColor("#FF6B00"))
        val imageSize = if (viewType == TYPE_MORE_ALBUMS || viewType == TYPE_AREA) 0 else dpToPx(88)
        row.addView(image, LinearLayout.LayoutParams(imageSize, imageSize))
        row.addView(texts, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply {
            leftMargin = if (imageSize > 0) dpToPx(20) else 0
        })
        row.addView(action)
        return RowHolder(row, image, title, subtitle, action)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position >= rows.size) {
            (holder as FrameHolder).show(footerView)
            return
        }
        val row = rows[position]
        if (row.type == TYPE_POI_BASE) {
            val index = row.payload as Int
            poiAdapter.onBindViewHolder(holder, index)
            holder.itemView.setOnClickListener(PoiClickListener(this, pois[index], index))
            return
        }
        if (holder !is RowHolder) return
        holder.action.text = ""
        holder.action.setOnClickListener(null)
        when (row.type) {
            TYPE_AREA -> {
                val area = row.payload as SearchRelatedAreaDTO
                holder.title.text = area.areaName ?: ""
                holder.subtitle.text = "${area.poiCount ?: 0} 家餐厅"
                holder.action.text = "查看地图"
                holder.itemView.setOnClickListener { onLocationResult?.invoke(area) }
            }
            TYPE_USER -> {
                val user = row.payload as SearchRelatedUserDTO
                holder.title.text = user.name ?: ""
                holder.subtitle.text = user.introduction ?: ""
                loadImage(holder.image, user.avatarUrl)
                holder.action.text = if ((user.followStatus ?: 0) > 0) "已关注" else "关注"
                holder.action.setOnClickListener { onUserFollowClick?.invoke(user) }
                holder.itemView.setOnClickListener { onUserClick?.invoke(user) }
            }
            TYPE_ALBUM -> {
                val album = row.payload as AlbumCardDTO
                holder.title.text = album.title ?: ""
                holder.subtitle.text = "${album.poiCount ?: 0} 家餐厅"
                loadImage(holder.image, album.coverUrl)
                holder.action.text = if (album.hasLiked) "已收藏" else "收藏"
                holder.action.setOnClickListener { onFollowClick?.invoke(album) }
                holder.itemView.setOnClickListener { onAlbumClick?.invoke(album) }
            }
            TYPE_MORE_ALBUMS -> {
                holder.title.text = ""
                holder.subtitle.text = ""
                holder.action.text = "更多专辑"
                holder.itemView.setOnClickListener { onMoreAlbums?.invoke() }
            }
        }
    }

    private fun loadImage(view: ImageView, url: String?) {
        if (url.isNullOrEmpty()) {
            view.setImageDrawable(null)
            return
        }
        Picasso.with(view.context).load(url).into(view)
    }

    class PlainHolder(view: View) : RecyclerView.ViewHolder(view)

    class RowHolder(
        view: View,
        val image: ImageView,
        val title: TextView,
        val subtitle: TextView,
        val action: TextView,
    ) : RecyclerView.ViewHolder(view)

    /**
     * Holds whichever footer view is current.
     */
    class FrameHolder(context: android.content.Context) : RecyclerView.ViewHolder(android.widget.FrameLayout(context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }) {
        fun show(footer: View?) {
            val frame = itemView as android.widget.FrameLayout
            frame.removeAllViews()
            if (footer != null) {
                (footer.parent as? ViewGroup)?.removeView(footer)
                frame.addView(footer)
            }
        }
    }

    /**
     * A search card whose floating bar and content sit below its header; UiActionRunnable case 3
     * places them once the header has its height.
     */
    class SearchAdapterItem(val binding: Binding) {
        class Binding(val headerView: View, val floatingView: View, val contentView: View)

        /** The related user the card shows, the user whose follow click waits for its result, and the user click. */
        var relatedUser: com.fenrevik.aiyum.data.search.SearchRelatedUserDTO? = null
        var pendingUserId: String? = null
        var onItemClick: ((com.fenrevik.aiyum.data.search.SearchRelatedUserDTO) -> Unit)? = null
        /** The card's row holder in the search adapter, and who hears the clicked user's new follow status. */
        lateinit var adapter: RecyclerView.ViewHolder
        var onFollowStatusChanged: ((com.fenrevik.aiyum.data.search.SearchRelatedUserDTO, Int) -> Unit)? = null

        /** Shows the new follow status on the card's row at position. */
        fun updateFollowStatus(position: Int, status: Int) {
            relatedUser?.followStatus = status
            adapter.bindingAdapter?.notifyItemChanged(position)
        }
    }
}
