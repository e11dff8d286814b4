/*
 * Binds a list of PoiDishDTO values to RecyclerView rows, with one DishListComponent per dish and
 * a single footer row after them that shows a fixed message. ListAdapter compares each submitted
 * list with DishDiffCallback. getItemCount and getItemViewType add the footer after the real
 * items. onBindViewHolder fills the component's public child views, loads pictures through
 * Picasso, and gives the row a forwarder built around the DishActionListener passed to the
 * constructor. That listener is also called each time a dish row is attached to the window.
 */
package com.fenrevik.aiyum.page.poi.dish

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.PoiDishDTO
import com.fenrevik.aiyum.extension.ColorExtensions
import com.fenrevik.aiyum.extension.applyCurrencySizes
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

/**
 * The footer is not part of the submitted list. Positions below super.getItemCount() are dishes,
 * and the one position after them is the footer.
 */
class DishAdapter(
    val delegate: DishActionListener
) : ListAdapter<PoiDishDTO, RecyclerView.ViewHolder>(DishDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_DISH -> {
                // Each dish row is a fresh DishListComponent whose child views are already laid
                // out, so binding only needs to fill them.
                val dishView = DishListComponent(parent.context)
                DishViewHolder(dishView)
            }
            VIEW_TYPE_FOOTER -> {
                // The footer is a full-width strip with a fixed height of 38 converted through
                // SizeUtils, with the message centred inside it.
                val layout = FrameLayout(parent.context).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        SizeUtils.toPx(38)
                    )
                    val textView = TextView(context).apply {
                        text = "没有更多了鸭～"
                        TextStyleUtil.setTextSizeDp(this, 26)
                        TextStyleUtil.setTypefaceStyle(this, 300)
                        setTextColor(ColorExtensions.themeColors(context).textSecondary())
                        gravity = Gravity.CENTER
                        layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                        )
                    }
                    addView(textView)
                }
                FooterViewHolder(layout)
            }
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is DishViewHolder -> {
                // getItem is safe here because only positions below the dish count get the dish
                // view type.
                val dish = getItem(position)
                val view = holder.dishView

                // The row keeps the dish so its own click handlers can pass it on, and it gets a
                // new forwarder around delegate on every bind.
                view.dish = dish
                view.listener = DishCallbackForwarder(delegate)

                // A null or empty picture URL skips Picasso and shows the error drawable at once,
                // so a recycled row does not keep the previous dish's picture.
                if (!dish.dishFirstPic.isNullOrEmpty()) {
                    Picasso.with(view.context)
                        .load(dish.dishFirstPic)
                        .placeholder(R.drawable.img_placeholder)
                        .error(R.drawable.picerror)
                        .resize(DishListComponent.IMAGE_SIZE, DishListComponent.IMAGE_SIZE)
                        .e()
                        .into(view.image)
                } else {
                    view.image.setImageResource(R.drawable.picerror)
                }

                view.nameText.text = dish.dishName ?: ""

                // A null recommender list is treated as empty, which hides all three avatar views
                // below.
                val recommenders = dish.dishRecommenders ?: emptyList()
                // Only the first avatarViews.size recommenders are shown. For example, with 2
                // recommenders, views 0 and 1 are visible and view 2 is GONE.
                view.avatarViews.forEachIndexed { index, imageView ->
                    if (index < recommenders.size) {
                        val recommender = recommenders[index]
                        if (!recommender.avatarUrl.isNullOrEmpty()) {
                            Picasso.with(view.context)
                                .load(recommender.avatarUrl)
                                .into(imageView)
                        } else {
                            // Cancelling clears any load still pending from an earlier bind of
                            // this recycled view, so it cannot arrive after the image has been
                            // cleared.
                            Picasso.with(view.context).cancelRequest(imageView)
                            imageView.setImageDrawable(null)
                        }
                        imageView.visibility = View.VISIBLE
                    } else {
                        imageView.visibility = View.GONE
                    }
                }

                // The pill text depends on the count. For example, a count of 5 shows the number
                // with the suffix, a count of 1 shows the first recommender's name, and a count of
                // 0 or less hides the pill.
                val count = dish.recommendersCount
                when {
                    count > 1 -> {
                        view.recommendersText.text = "${count}人推荐"
                        view.recommendersPill.visibility = View.VISIBLE
                    }
                    count == 1 -> {
                        // If the list is empty even though the count is 1, the literal fallback
                        // text is used instead of a name.
                        val name = recommenders.firstOrNull()?.name ?: "1人"
                        view.recommendersText.text = "${name}推荐"
                        view.recommendersPill.visibility = View.VISIBLE
                    }
                    else -> view.recommendersPill.visibility = View.GONE
                }

                view.recommendationText.text = dish.dishRecommendation ?: ""
                view.priceText.text = dish.dishPrice ?: ""
                // Currency sizing runs after the text is set, because it works on the current
                // text.
                view.priceText.applyCurrencySizes(22, 32)

                if (dish.currentUserRecommended) {
                    view.likeIcon.setImageResource(R.drawable.dish_like)
                } else {
                    view.likeIcon.setImageResource(R.drawable.dish_nolike)
                }

            }
            is FooterViewHolder -> {
                // Position 0 can only be the footer when the dish list is empty. The footer is
                // then kept INVISIBLE but still takes up its space.
                if (position == 0) {
                    holder.footerLayout.visibility = View.INVISIBLE
                } else {
                    holder.footerLayout.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * This runs every time a dish row is attached to the window, including re-attaches while
     * scrolling. It calls onRecommendersClick with that dish and its position.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is DishViewHolder) {
            val position = holder.adapterPosition
            // The holder may have no adapter position, or may point past the dish count, during
            // list updates. In either case the call is skipped.
            if (position != RecyclerView.NO_POSITION && position < super.getItemCount()) {
                val dish = getItem(position)
                delegate.onRecommendersClick(dish, position)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // For example, with 3 dishes the positions 0 to 2 are dishes and position 3 is the footer.
        return if (position < super.getItemCount()) {
            VIEW_TYPE_DISH
        } else {
            VIEW_TYPE_FOOTER
        }
    }

    override fun getItemCount(): Int {
        return super.getItemCount() + 1  // +1 for footer
    }

    class DishViewHolder(val dishView: DishListComponent) : RecyclerView.ViewHolder(dishView)

    class FooterViewHolder(val footerLayout: FrameLayout) : RecyclerView.ViewHolder(footerLayout)

    companion object {
        private const val VIEW_TYPE_DISH = 0
        private const val VIEW_TYPE_FOOTER = 1
    }

    class DishDiffCallback : DiffUtil.ItemCallback<PoiDishDTO>() {
        override fun areItemsTheSame(oldItem: PoiDishDTO, newItem: PoiDishDTO): Boolean {
            // Identity is the dish id alone, so a dish whose id stays the same is treated as moved
            // or changed, not replaced.
            return oldItem.dishId == newItem.dishId
        }

        override fun areContentsTheSame(oldItem: PoiDishDTO, newItem: PoiDishDTO): Boolean {
            // Recommender lists match only if they have the same length and the same yumUserId in
            // the same order. A null list counts as empty.
            val sameRecommenders = (oldItem.dishRecommenders ?: emptyList()).let { oldList ->
                (newItem.dishRecommenders ?: emptyList()).let { newList ->
                    oldList.size == newList.size &&
                        oldList.indices.all { oldList[it].yumUserId == newList[it].yumUserId }
                }
            }
            // Only id, recommender ids and the current user's like state are compared, so a change
            // to name, price or pictures alone does not cause a rebind.
            return oldItem.dishId == newItem.dishId &&
                sameRecommenders &&
                oldItem.currentUserRecommended == newItem.currentUserRecommended
        }
    }

    /**
     * Actions the adapter reports to its owner. onRecommendersClick is also called from
     * onViewAttachedToWindow.
     */
    interface DishActionListener {
        fun onDishClick(dish: PoiDishDTO)
        fun onLikeClick(dish: PoiDishDTO)
        fun onRecommendersClick(dish: PoiDishDTO, position: Int)
    }
}
