/*
 * Feeds a RecyclerView with user search results, each row built in code, plus an optional footer
 * after them. updateItems replaces the list and rebinds everything. getItemCount and
 * getItemViewType both check footerView, so the footer sits at position items.size. Views are
 * created once per holder, and UserItemHolder.bind fills them from a UserSearchDTO, loading images
 * with Picasso.
 */
package com.fenrevik.aiyum.page.search.adapter

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.UserSearchDTO
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.extension.toFlexBuilder
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

class UserSearchAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Edits made straight to this list do not notify the adapter unless a notify call follows.
     */
    val items = mutableListOf<UserSearchDTO>()
    /**
     * Captured when a holder is created, so a later assignment reaches only holders created
     * afterwards.
     */
    var onItemClick: ((UserSearchDTO) -> Unit)? = null
    var footerView: View? = null

    data class UserItemViews(
        val root: FlexColumnLayout,
        val avatar: ImageView,
        val name: TextView,
        val badge: ImageView,
        val desc: TextView,
    )

    fun updateItems(list: List<UserSearchDTO>?) {
        items.clear()
        if (!list.isNullOrEmpty()) items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Example: 5 items with a footer give 6 rows, and position 5 is the footer.
     */
    override fun getItemCount(): Int = items.size + if (footerView != null) 1 else 0

    override fun getItemViewType(position: Int): Int {
        // Type 1 is the footer and 0 a user row; with no footer, every position is 0.
        return if (footerView != null && position == items.size) 1 else 0
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        if (viewType == 1) {
            // Relies on footerView still being non-null, since type 1 is only returned in that
            // case.
            return FooterViewHolder(footerView!!)
        }

        val context = parent.context
        val root = FlexColumnLayout(context).apply {
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        //用户头像
        val avatar = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            setBackgroundResource(R.drawable.bg_avatar_circle)
            // Clips the image to the outline of the background drawable.
            clipToOutline = true
        }
        //用户名称
        val name = TextView(context).apply {
            setTextColor(context.getColor(R.color.primary_text))
            TextStyleUtil.applyTextStyle(this, 30, 500)
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
        }
        //验证标志
        val badge = ImageView(context).apply {
            setImageResource(R.drawable.ic_verified_badge)
        }
        //用户描述
        val desc = TextView(context).apply {
            setTextColor(context.getColor(R.color.secondary_text))
            TextStyleUtil.setTextSizeDp(this, 26)
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
        }

        // ContentCardLayout takes the views in the order avatar, desc, name, badge and is invoked
        // with the root's builder to place them.
        val contentCard = ContentCardLayout(avatar, desc, name, badge)
        contentCard.invoke(root.toFlexBuilder())

        return UserItemHolder(
            views = UserItemViews(root, avatar, name, badge, desc),
            clickListener = onItemClick
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is UserItemHolder) {
            // Only user positions reach here, so position is below items.size.
            val item = items[position]
            holder.bind(item)
        } else if (holder is FooterViewHolder) {
            // Footer view does not need binding
        }
    }

    // ViewHolder for user items
    class UserItemHolder(
        private val views: UserItemViews,
        @JvmField val clickListener: ((UserSearchDTO) -> Unit)?
    ) : RecyclerView.ViewHolder(views.root) {

        fun bind(dto: UserSearchDTO) {
            views.name.text = dto.name
            // Example: tags [a, b] give "a | b"; null or empty tags give an empty string, which
            // hides the description.
            val tagsText = dto.sugTags?.joinToString(" | ") ?: ""
            views.desc.text = tagsText
            views.desc.visibility = if (tagsText.isEmpty()) View.GONE else View.VISIBLE
            views.badge.visibility = if (dto.certificationUrl?.isNotEmpty() == true) View.VISIBLE else View.GONE

            // An empty avatar URL is turned into null, so it is handled like a missing one.
            Picasso.with(views.root.context)
                .load(dto.avatarUrl?.takeIf { it.isNotEmpty() })
                .placeholder(R.drawable.avatar_placeholder_image)
                .error(R.drawable.avatar_placeholder_image)
                .into(views.avatar)

            // Loads only for a non-empty URL, matching the visibility rule; otherwise the hidden
            // badge keeps its previous drawable.
            dto.certificationUrl?.takeIf { it.isNotEmpty() }?.let { url ->
                Picasso.with(views.root.context)
                    .load(url)
                    .placeholder(R.drawable.ic_verified_badge)
                    .error(R.drawable.ic_verified_badge)
                    .into(views.badge)
            }
            // Set again on every bind, so a recycled row reports its current dto.
            views.root.setOnClickListener { clickListener?.invoke(dto) }
        }
    }

    // ViewHolder for footer view
    class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
    }
}
