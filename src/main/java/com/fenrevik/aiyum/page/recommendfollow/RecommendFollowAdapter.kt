/*
 * Shows recommended users as rows built entirely in code, each with a round avatar, an optional
 * badge, a name, an optional description line and a selection mark. The caller replaces the whole
 * list and the selected-id set together through submitUsers, which redraws every row. Rows read
 * their selection only from that stored set. A tap passes the bound user to onUserTapped, and each
 * time a row is attached to the window its user is passed to onUserShown. Child views are found by
 * string tags that the row builder sets, so the builder and the holder's lookups must use the same
 * tag names.
 */
package com.fenrevik.aiyum.page.recommendfollow

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.meituan.android.common.locate.LayoutUtils
import com.squareup.picasso.Picasso
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.RecommendFollowUserDTO
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

class RecommendFollowAdapter(
    private val onUserTapped: (RecommendFollowUserDTO) -> Unit,
    private val onUserShown: (RecommendFollowUserDTO) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list, only ever replaced as a whole by submitUsers.
     */
    private val users = mutableListOf<RecommendFollowUserDTO>()
    /**
     * Assigning this directly does not redraw bound rows; only submitUsers notifies the adapter.
     */
    var selectedIds: Set<String> = emptySet()

    fun submitUsers(newUsers: List<RecommendFollowUserDTO>, selectedIds: Set<String>) {
        users.clear()
        users += newUsers
        // toSet makes a new set, so later changes to the caller's mutable set don't reach the rows
        // until the next submit.
        this.selectedIds = selectedIds.toSet()
        // The list is swapped without diffing, so every row is rebound.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return UserViewHolder(parent, onUserTapped)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates UserViewHolder.
        val binding = holder as UserViewHolder
        val user = users[position]
        val selected = selectedIds.contains(user.yumUserId)
        binding.epicBadge.visibility = if (user.isEpic) View.VISIBLE else View.GONE
        binding.nameView.text = user.name
        // The tag wins over the recommend reason. Example: tag null and reason "x" shows "x" with
        // no icon. Both null hides the whole row.
        val tag = user.tag ?: user.displayRecommendReason
        // The leading icon appears only for a real tag, not for the fallback reason.
        val showDianPing = user.tag != null
        binding.descriptionView.text = tag ?: ""
        binding.descriptionRow.visibility = if (tag == null) View.GONE else View.VISIBLE
        binding.descriptionIcon.visibility = if (showDianPing) View.VISIBLE else View.GONE
        // Holders are recycled, so the margin must be set on every bind. Passing the params back
        // asks the view to lay out again with the new margin.
        val textParams = binding.descriptionView.layoutParams as LinearLayout.LayoutParams
        textParams.leftMargin = if (showDianPing) SizeUtils.dp(8) else 0
        binding.descriptionView.layoutParams = textParams
        binding.selectionView.setImageResource(
            if (selected) R.drawable.recommend_follow_select else R.drawable.recommend_follow_unselect
        )
        // Cancelling first keeps a slow load started for the previous user of this recycled view
        // from landing in it.
        val picasso = Picasso.with(binding.itemView.context)
        picasso.cancelRequest(binding.avatarView)
        picasso
            .load(user.avatarUrl)
            .placeholder(R.drawable.default_avatar)
            .error(R.drawable.default_avatar)
            .into(binding.avatarView)

        // The listener is reset on each bind so it holds this position's user and not one from an
        // earlier bind.
        binding.itemView.setOnClickListener {
            binding.onUserTapped(user)
        }
    }

    /**
     * This runs on every attach, so the same user can be reported again as it scrolls out and back
     * in.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        val userViewHolder = holder as UserViewHolder
        super.onViewAttachedToWindow(userViewHolder)
        val position = userViewHolder.bindingAdapterPosition
        // The holder may be attached after submitUsers shrank the list, or before it has a
        // position, so both checks guard the index.
        if (position != RecyclerView.NO_POSITION && position < users.size) {
            onUserShown(users[position])
        }
    }

    override fun getItemCount(): Int = users.size

    /**
     * Holds the row's child views, looked up once when the holder is created.
     */
    class UserViewHolder(
        parent: ViewGroup,
        val onUserTapped: (RecommendFollowUserDTO) -> Unit
    ) : RecyclerView.ViewHolder(createItemView(parent.context)) {
        /**
         * Each lookup depends on the matching tag set in createItemView. A missing tag gives null,
         * which fails on these non-null properties.
         */
        val avatarView: ImageView = itemView.findViewWithTag("avatar")
        val epicBadge: ImageView = itemView.findViewWithTag("epic_badge")
        val nameView: TextView = itemView.findViewWithTag("name")
        val descriptionRow: LinearLayout = itemView.findViewWithTag("description_row")
        val descriptionIcon: ImageView = itemView.findViewWithTag("description_icon")
        val descriptionView: TextView = itemView.findViewWithTag("description")
        val selectionView: ImageView = itemView.findViewWithTag("selection")

        companion object {
            // The row runs left to right: an avatar frame, a weighted text column, then the
            // selection mark.
            private fun createItemView(context: Context): LinearLayout {
                val root = LayoutUtils.createLayout(context, LinearLayout.HORIZONTAL, Gravity.CENTER_VERTICAL)
                root.setPadding(SizeUtils.dp(32), SizeUtils.dp(20), SizeUtils.dp(32), SizeUtils.dp(20))
                root.layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
                )

                val avatarContainer = FrameLayout(context).apply {
                    clipChildren = false
                    clipToPadding = false
                }
                avatarContainer.addView(
                    ImageView(context).apply {
                        tag = "avatar"
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        // The oval background also gives the view its outline, which clipToOutline
                        // uses to crop the loaded picture to a circle.
                        background = GradientDrawable().apply {
                            shape = GradientDrawable.OVAL
                            setColor(Color.parseColor("#F5F5F9"))
                            setStroke(SizeUtils.dp(1), Color.parseColor("#80D7DAE4"))
                        }
                        clipToOutline = true
                        layoutParams = FrameLayout.LayoutParams(SizeUtils.dp(80), SizeUtils.dp(80))
                    }
                )
                avatarContainer.addView(
                    ImageView(context).apply {
                        tag = "epic_badge"
                        setImageResource(R.drawable.home_recommend_icon)
                        scaleType = ImageView.ScaleType.FIT_CENTER
                        // Bottom-end gravity pins the badge over the avatar's lower-right corner.
                        layoutParams = FrameLayout.LayoutParams(
                            SizeUtils.dp(32),
                            SizeUtils.dp(32),
                            Gravity.END or Gravity.BOTTOM
                        )
                    }
                )
                // The container is given the same size as the avatar it holds.
                root.addView(avatarContainer, LinearLayout.LayoutParams(SizeUtils.dp(80), SizeUtils.dp(80)))

                val textSection = LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                }
                textSection.addView(
                    TextView(context).apply {
                        tag = "name"
                        maxLines = 1
                        setTextColor(ContextCompat.getColor(context, R.color.primary_text))
                        TextStyleUtil.applyTextStyle(this, 28, 500)
                    },
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        SizeUtils.dp(40)
                    )
                )
                // The name sits in a row of fixed height, and the description row goes below it.
                textSection.addView(
                    LinearLayout(context).apply {
                        tag = "description_row"
                        orientation = LinearLayout.HORIZONTAL
                        gravity = Gravity.CENTER_VERTICAL
                        addView(
                            ImageView(context).apply {
                                tag = "description_icon"
                                scaleType = ImageView.ScaleType.FIT_CENTER
                                // The icon is loaded once, when the row is built. Binding only
                                // toggles its visibility.
                                Picasso.with(context).load("file:///android_asset/dianping_logo.webp").into(this)
                            },
                            LinearLayout.LayoutParams(SizeUtils.dp(26), SizeUtils.dp(26))
                        )
                        // Zero width with weight 1 lets the text take what is left of the row
                        // after the icon.
                        addView(
                            TextView(context).apply {
                                tag = "description"
                                maxLines = 1
                                setTextColor(ContextCompat.getColor(context, R.color.secondary_text))
                                TextStyleUtil.applyTextStyle(this, 24, 300)
                            },
                            LinearLayout.LayoutParams(
                                0,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                1f
                            ).apply {
                                // This is only a starting value. Each bind sets the left margin
                                // again, depending on whether the icon shows.
                                leftMargin = SizeUtils.dp(8)
                            }
                        )
                    },
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        // Spacing between the name and the description row.
                        topMargin = SizeUtils.dp(8)
                    }
                )
                // Weight 1 lets the text column fill the space between the avatar and the
                // selection mark.
                root.addView(
                    textSection,
                    LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply {
                        leftMargin = SizeUtils.dp(24)
                    }
                )
                // No image is set here; onBindViewHolder picks the selected or unselected
                // drawable.
                root.addView(
                    ImageView(context).apply {
                        tag = "selection"
                        scaleType = ImageView.ScaleType.FIT_CENTER
                    },
                    LinearLayout.LayoutParams(SizeUtils.dp(40), SizeUtils.dp(40)).apply {
                        leftMargin = SizeUtils.dp(10)
                    }
                )
                return root
            }
        }
    }
}
