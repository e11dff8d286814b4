/*
 * Builds a profile section of album cards: a header row with a title and a "+" button, a
 * horizontal card list, and an empty state with a create button. Callers push data through
 * setAlbumListData, which keeps a mutable copy, gives the list to the inner AlbumAdapter, and
 * picks which parts are visible from emptiness and isOtherUser. The "+" container and the
 * empty-state button both call delegate.onAlbumAction, so a delegate must be set before they do
 * anything. On the owner's page an ItemTouchHelper built on AlbumDragCallback, which receives this
 * view, is attached to the list.
 */
package com.fenrevik.aiyum.page.me

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.app.DispatchClickListener
import com.fenrevik.aiyum.data.AlbumCardDTO
import com.fenrevik.aiyum.data.AuthorInfoDTO
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.foundation.size.toPx
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

@SuppressLint("ViewConstructor")
class AlbumListView(context: Context, private val isOtherUser: Boolean) : LinearLayout(context) {

    interface AlbumActionListener {
        fun onAlbumAction()
    }

    /**
     * Both create paths use a safe call, so while this is null taps on "+" or "新建专辑" do nothing.
     */
    var delegate: AlbumActionListener? = null
    val adapter = AlbumAdapter()
    /**
     * setAlbumListData stores a mutable copy here, while adapter.albums gets the caller's list
     * itself, so the two are separate list objects after each call.
     */
    var albumList: MutableList<AlbumCardDTO>? = null

    private lateinit var headerContainer: LinearLayout
    lateinit var albumRecyclerView: RecyclerView
    // 空态组件
    private lateinit var createAlbumComponent: EmptyAlbumView
    private lateinit var createButtonContainer: LinearLayout

    /**
     * Pixel sizes are computed once, when the companion first initializes. itemWidth serves as
     * both card width and cover height, so covers are square; listHeight is both the list height
     * and each card's height.
     */
    companion object {
        val itemWidth = toPx(200)
        val listHeight = toPx(286)
        val itemSpacing = toPx(20)
        val padding = toPx(30)
        val emptyHeight = toPx(246)
    }

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.TRANSPARENT)

        // 1. 标题容器
        headerContainer = LinearLayout(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = toPx(30)
                leftMargin = toPx(0)
                rightMargin = toPx(0)
            }
            orientation = HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            setPadding(padding, 0, padding, 0)

            // 标题 TextView
            addView(
                TextView(context).apply {
                    text = if (isOtherUser) "TA的专辑" else "我的专辑"
                    TextStyleUtil.applyTextStyle(this, 34, 600)
                    setTextColor(context.getColor(R.color.primary_text))
                    layoutParams = LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        toPx(54)
                    )
                    gravity = Gravity.CENTER_VERTICAL
                }
            )

            // + 按钮容器
            createButtonContainer = LinearLayout(context).apply {
                orientation = HORIZONTAL
                gravity = Gravity.CENTER
                setPadding(toPx(16), 0, toPx(16), 0)

                addView(
                    ImageView(context).apply {
                        layoutParams = LayoutParams(toPx(44), toPx(36))
                        setImageResource(R.drawable.selfpagealbumplus)
                        scaleType =  ImageView.ScaleType.FIT_CENTER
                    }
                )
            }
            addView(createButtonContainer)
        }
        addView(headerContainer)

        // 2. 专辑列表
        albumRecyclerView = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = this@AlbumListView.adapter
            setPadding(padding, 0, padding, 0)
            // With clipToPadding off, cards scroll through the side padding instead of being cut
            // off at its edge, while the first and last cards still rest inset by padding.
            clipToPadding = false
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                listHeight
            ).apply {
                topMargin = toPx(20)
            }
        }

        // Drag-to-reorder is attached only for the user's own albums; another user's list is
        // read-only.
        if (!isOtherUser) {
            // add drag and drop support for self page albums
            val callback = AlbumDragCallback(this)
            val itemTouchHelper = ItemTouchHelper(callback)
            itemTouchHelper.attachToRecyclerView(albumRecyclerView)
        }

        addView(albumRecyclerView)

        // 3. 空态组件
        createAlbumComponent = EmptyAlbumView(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                toPx(142)
            ).apply {
                topMargin = toPx(50)
                leftMargin = padding
                rightMargin = padding
                bottomMargin = toPx(0)
            }
        }
        addView(createAlbumComponent)

        // 4. 绑定事件
        createButtonContainer.setOnClickListener {
            delegate?.onAlbumAction()
        }

        createAlbumComponent.onCreateAlbumClick = {
            delegate?.onAlbumAction()
        }
    }

    /**
     * Null and empty input are treated the same. Own page, empty: header shown without "+", empty
     * view shown, list hidden. Other user, empty: header, empty view and list are all hidden, so
     * the section shows nothing. Any non-empty list: header and list shown, empty view hidden, "+"
     * shown only on the own page.
     */
    fun setAlbumListData(albums: List<AlbumCardDTO>?) {
        this.albumList = albums?.toMutableList()

        val isEmpty = albums.isNullOrEmpty()

        if (isEmpty) {
            if (isOtherUser) {
                // 他人主页为空时，Header 与空态均隐藏
                headerContainer.visibility = GONE
                createAlbumComponent.visibility = GONE
            } else {
                headerContainer.visibility = VISIBLE
                createButtonContainer.visibility = GONE // Header 切换到空态，"+"按钮隐藏
                createAlbumComponent.visibility = VISIBLE
            }
            albumRecyclerView.visibility = GONE
        } else {
            headerContainer.visibility = VISIBLE
            createButtonContainer.visibility = if (isOtherUser) GONE else VISIBLE // Header 切换到非空态，"+"按钮显示
            albumRecyclerView.visibility = VISIBLE
            createAlbumComponent.visibility = GONE
        }

        adapter.albums = albums
        // The whole data set is rebound on every call, with no diffing against the previous list.
        adapter.notifyDataSetChanged()

        // The height goes back to listHeight whenever data arrives, so a list collapsed to 0 by an
        // earlier empty call regains its full size.
        val params = albumRecyclerView.layoutParams
        params.height = if (!isEmpty) {
            listHeight
        } else {
            0
        }
        albumRecyclerView.layoutParams = params
    }

    fun setAuthorInfo(dto: AuthorInfoDTO?) {
    }

    /**
     * An inner class, so binding can read isOtherUser from the enclosing view.
     */
    inner class AlbumAdapter : RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder>() {

        var albums: List<AlbumCardDTO>? = null

        /**
         * Each card is built in code as a tree: container (itemWidth × listHeight) holds a square
         * cover wrapper, whose rounded CardView holds the image and the badge overlay, with the
         * title below. viewType is ignored because every card has the same layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder {
            // Container LinearLayout
            val container = LinearLayout(parent.context).apply {
                orientation = LinearLayout.VERTICAL
                // With the default sizes, 200 wide by 286 tall: the 200-high cover leaves 86 for
                // the title's 14 top margin and up to two lines.
                layoutParams = RecyclerView.LayoutParams(itemWidth, listHeight)
            }

            // Cover Wrapper (FrameLayout)
            val coverWrapper = FrameLayout(parent.context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    itemWidth
                )
            }
            container.addView(coverWrapper)

            // Cover Image
            val coverCard = CardView(parent.context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
                )
                radius = toPx(30).toFloat()
                setCardBackgroundColor(parent.context.getColor(R.color.label_background))
            }
            coverWrapper.addView(coverCard)

            val coverImage = ImageView(parent.context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
                )
                scaleType = ImageView.ScaleType.CENTER_CROP
                setImageResource(R.drawable.img_placeholder)
            }
            coverCard.addView(coverImage)

            // Badge Container (View count)
            val badgeContainer = LinearLayout(parent.context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                val params = FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    toPx(36)
                )
                // The badge is pinned to the top-left corner of the cover, inset 14 on both axes.
                params.gravity = Gravity.TOP or Gravity.START
                params.leftMargin = toPx(14)
                params.topMargin = toPx(14)
                layoutParams = params
                setPadding(toPx(10), 0, toPx(10), 0)

                background = GradientDrawable().apply {
                    cornerRadius = toPx(18).toFloat()
                    setColor(parent.context.getColor(R.color.secondary_30_text))
                    // The stroke width of 1 is a raw pixel, not run through toPx, and the colour
                    // is white at alpha 38 of 255, about 15% opaque.
                    setStroke(1, android.graphics.Color.argb(38, 255, 255, 255))
                }

                // Elevation
                elevation = toPx(2).toFloat()
                translationZ = toPx(2).toFloat()
            }
            coverCard.addView(badgeContainer)

            // Icon
            badgeContainer.addView(
                ImageView(parent.context).apply {
                    layoutParams = LinearLayout.LayoutParams(toPx(24), toPx(24))
                    setImageResource(R.drawable.view)
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    setColorFilter(parent.context.getColor(R.color.white))
                }
            )

            // Count Text
            val viewCountText = TextView(parent.context).apply {
                layoutParams =
                    LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                        .apply {
                            leftMargin = toPx(8)
                        }
                setTextColor(parent.context.getColor(R.color.white))
                TextStyleUtil.applyTextStyle(this, 22, 400)
            }
            badgeContainer.addView(viewCountText)

            // Title Text
            val titleText = TextView(parent.context).apply {
                layoutParams =
                    LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT
                    ).apply {
                        topMargin = toPx(14)
                        leftMargin = toPx(4)
                        rightMargin = toPx(4)
                    }
                setTextColor(parent.context.toContextColors().titleColor())
                TextStyleUtil.applyTextStyle(this, 24, 400)
                // Titles longer than two lines end with an ellipsis.
                maxLines = 2
                ellipsize = android.text.TextUtils.TruncateAt.END
                includeFontPadding = false
            }
            container.addView(titleText)

            return AlbumViewHolder(
                container,
                coverImage,
                badgeContainer,
                viewCountText,
                titleText
            )
        }

        override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
            albums?.let { list ->
                if (position < list.size) {
                    val album = list[position]

                    // The cast holds because onCreateViewHolder gives every container
                    // RecyclerView.LayoutParams. The right margin is the gap between cards.
                    val params = holder.itemView.layoutParams as RecyclerView.LayoutParams
                    params.rightMargin = AlbumListView.itemSpacing
                    holder.itemView.layoutParams = params

                    // The listener is replaced on every bind, so a recycled card dispatches the
                    // album it now shows, not the one it was created for.
                    holder.itemView.setOnClickListener(DispatchClickListener(album, 4))

                    // Blank URLs become null, and Picasso then starts no request but shows the
                    // placeholder, the same image used while loading and on error.
                    Picasso.with(holder.itemView.context)
                        .load(album.coverUrl?.takeIf { it.isNotBlank() }) // cover
                        .placeholder(R.drawable.img_placeholder)
                        .error(R.drawable.img_placeholder)
                        .into(holder.coverImage)

                    // View counts appear only on the owner's page; another user's cards hide the
                    // badge.
                    if (isOtherUser) {
                        holder.badgeContainer.visibility = View.GONE
                    } else {
                        holder.badgeContainer.visibility = View.VISIBLE
                        holder.badgeContainer.bringToFront()
                        holder.viewCountText.text = "${album.viewCount}"
                    }

                    // handle album title
                    val fixStr = (album.title ?: "")
                        .replace("\n", " ")
                        .replace("\r", "")
                    // Line breaks are flattened so the two-line limit counts text, not breaks:
                    // "A\r\nB" becomes "A B", and a null title shows empty text.
                    holder.titleText.text = fixStr
                }
            }
        }

        /**
         * A null list reports zero items, so the list draws nothing before the first
         * setAlbumListData call.
         */
        override fun getItemCount(): Int = albums?.size ?: 0

        /**
         * Holds direct references to the views that bind updates, so binding never has to search
         * the item's view tree.
         */
        inner class AlbumViewHolder(
            itemView: View,
            val coverImage: ImageView,
            val badgeContainer: View,
            val viewCountText: TextView,
            val titleText: TextView
        ) : RecyclerView.ViewHolder(itemView)
    }

    // Empty state view with the "新建专辑" button
    class EmptyAlbumView(context: Context) : FrameLayout(context) {
        @JvmField var onCreateAlbumClick: (() -> Unit)? = null

        init {
            // Center content
            val content = LinearLayout(context).apply {
                orientation = VERTICAL
                gravity = Gravity.CENTER
                layoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
                )
                setBackgroundColor(Color.TRANSPARENT)
            }

            content.addView(
                TextView(context).apply {
                    text = "还没有专辑餐厅，快去创建一个吧"
                    TextStyleUtil.applyTextStyle(this, 26, 400)
                    setTextColor(context.getColor(R.color.primary_text))
                    gravity = Gravity.CENTER
                }
            )

            content.addView(
                Button(context, null, android.R.attr.buttonStyleSmall).apply {
                    text = "新建专辑"
                    TextStyleUtil.applyTextStyle(this, 26, 500)
                    setTextColor(context.getColor(R.color.brand_highlight))
                    background = GradientDrawable().apply {
                        cornerRadius = toPx(28).toFloat()
                        setColor(context.getColor(R.color.primary_text))
                    }

                    gravity = Gravity.CENTER
                    layoutParams = LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        toPx(58)
                    ).apply {
                        topMargin = toPx(20)
                        bottomMargin = toPx(20)
                    }
                    setPadding(toPx(24), 0, toPx(24), 0)

                    // The callback is read when the tap happens, not when the listener is made, so
                    // a value assigned after init still takes effect.
                    setOnClickListener { onCreateAlbumClick?.invoke() }
                }
            )

            addView(content)
        }
    }
}
