/*
 * Backs the restaurant search list for adding restaurants to an album. Each row is built in code
 * with a thumbnail, the name, a tag view and a column holding either an add icon or an added
 * label. On bind, a restaurant shows the label instead of the icon when it is in the selected list
 * or its id matches an item already in the album. The add icon's click is handled by a listener
 * that is created once per holder and given the holder, the adapter and the value 1.
 */
package com.fenrevik.aiyum.page.album

import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sankuai.android.share.keymodule.SharePanel.SharePanelClickListener
import com.squareup.picasso.Picasso
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.component.PoiTagView
import com.fenrevik.aiyum.data.PoiSearchDTO
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.model.PlaceInfo
import com.fenrevik.aiyum.page.album.model.AlbumPoiModel

class RestaurantAdapter(
    val restaurantList: List<PoiSearchDTO>,
    val selectedRestaurants: MutableList<PoiSearchDTO>,
    val addedItems: List<AlbumPoiModel>?,
    val onItemClick: (PoiSearchDTO) -> Unit
) : RecyclerView.Adapter<RestaurantAdapter.RestaurantViewHolder>() {

    init {
        Handler(Looper.getMainLooper())
    }

    /**
     * A linear scan that compares each added item's poi id with the argument. It returns false
     * when addedItems is null or empty.
     */
    fun isAdded(poiId: String?): Boolean {
        val list = addedItems
        if (list != null && list.isNotEmpty()) {
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                if (iterator.next().poi.id == poiId) {
                    return true
                }
            }
        }
        return false
    }

    /** A restaurant already in the album can't be toggled from the search list. */
    fun isLocked(poiId: String?): Boolean = poiId != null && isAdded(poiId)

    override fun getItemCount(): Int = restaurantList.size

    /**
     * The row is laid out as image, then information, then button column.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RestaurantViewHolder {
        val context = parent.context
        val horizontalLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            // In the layout params, -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
            gravity = Gravity.CENTER_VERTICAL
            layoutParams = LinearLayout.LayoutParams(-1, -2)
            // Padding is 20dp on the left, 25dp top and bottom, and 40dp on the right.
            setPadding(SizeUtils.dp2px(20), SizeUtils.dp2px(25), SizeUtils.dp2px(40), SizeUtils.dp2px(25))
        }
        val imageView = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            layoutParams = LinearLayout.LayoutParams(SizeUtils.dp2px(90), SizeUtils.dp2px(90)).apply {
                rightMargin = SizeUtils.dp2px(20)
            }
            // Outline clipping together with the rounded background trims the image to 16dp
            // corners.
            clipToOutline = true
            background = GradientDrawable().apply {
                cornerRadius = SizeUtils.dp2px(16).toFloat()
                setColor(context.getColor(R.color.label_background))
            }
        }
        val infoLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // A zero width with weight 1 makes the information column take all the width left
            // between the image and the button column.
            layoutParams = LinearLayout.LayoutParams(0, -2).apply {
                weight = 1.0f
            }
        }
        val textView = TextView(context).apply {
            // This is placeholder text that onBindViewHolder replaces.
            text = "餐厅名称"
            TextStyleUtil.setTextSizeDp(this, 30)
            TextStyleUtil.setTypefaceStyle(this, 500)
            setTextColor(context.getColor(R.color.primary_text))
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
            layoutParams = LinearLayout.LayoutParams(-1, -2).apply {
                rightMargin = SizeUtils.dp2px(12)
                bottomMargin = SizeUtils.dp2px(8)
            }
        }
        val poiTagView = PoiTagView(context).apply {
            layoutParams = LinearLayout.LayoutParams(-1, -2)
        }
        val buttonLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
            layoutParams = LinearLayout.LayoutParams(-2, -2)
        }
        val addButton = ImageView(context).apply {
            setImageResource(R.drawable.album_add)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            layoutParams = LinearLayout.LayoutParams(SizeUtils.dp2px(60), SizeUtils.dp2px(60))
        }
        val addedText = TextView(context).apply {
            text = "已添加"
            TextStyleUtil.setTextSizeDp(this, 26)
            setTextColor(context.getColor(R.color.secondary_text))
            gravity = Gravity.CENTER
            // The label starts hidden, and binding decides which of the label or the icon shows.
            visibility = View.GONE
            layoutParams = LinearLayout.LayoutParams(-2, -2)
        }
        infoLayout.addView(textView)
        infoLayout.addView(poiTagView)
        buttonLayout.addView(addButton)
        buttonLayout.addView(addedText)
        horizontalLayout.addView(imageView)
        horizontalLayout.addView(infoLayout)
        horizontalLayout.addView(buttonLayout)
        return RestaurantViewHolder(horizontalLayout, imageView, textView, poiTagView, addButton, addedText)
    }

    override fun onBindViewHolder(holder: RestaurantViewHolder, position: Int) {
        val placeInfo =restaurantList[position]
        holder.nameText.setText(placeInfo.poiName)
        // Null fields become empty strings, and the coordinates and the last two values are passed
        // as zero.
        val poiId = placeInfo.poiId ?: ""
        val poiName = placeInfo.poiName ?: ""
        val poiImg = placeInfo.poiImg ?: ""
        val category = placeInfo.category ?: ""
        val location = placeInfo.location ?: ""
        val distance = placeInfo.distance ?: ""
        val avgPrice = placeInfo.avgPrice ?: ""
        val poiSearchItemData = PlaceInfo(poiId, poiName,poiImg,category, 0.0,0.0,location,location,distance, avgPrice,0,0)
        // The tag view gets the row width minus 250dp. A row that hasn't been laid out yet has
        // width 0, so the value passed is then negative.
        holder.cardView.bind(poiSearchItemData,holder.itemView.width - SizeUtils.dp2px(250))
        val isAdded = isAdded(poiId)
        // Selection is found with equals on PoiSearchDTO, whereas the added check matches on poi
        // id.
        val isSelected = selectedRestaurants.contains(placeInfo)
        // Both branches set both visibilities because holders are reused, and a recycled row would
        // otherwise keep its previous state.
        if (isSelected || isAdded) {
            holder.addButton.visibility = View.GONE
            holder.addedText.visibility = View.VISIBLE
            holder.addedText.text = "已添加"
        } else {
            holder.addButton.visibility = View.VISIBLE
            holder.addedText.visibility = View.GONE
        }
        if (placeInfo.poiImg.isNullOrEmpty()) {
            // A missing image clears the view, so a recycled row doesn't keep showing the last
            // restaurant's picture.
            holder.imageView.setImageDrawable(null)
        } else {
            // The image is decoded at 80dp square and then centre-cropped into the 90dp view.
            val size = SizeUtils.dp2px(80)
            val load = Picasso.with(holder.imageView.context).load(placeInfo.poiImg)
            load.resize(size, size)
            load.e()
            load.into(holder.imageView)
        }
    }

    inner class RestaurantViewHolder(
        view: View,
        val imageView: ImageView,
        val nameText: TextView,
        val cardView: PoiTagView,
        val addButton: ImageView,
        val addedText: TextView
    ) : RecyclerView.ViewHolder(view) {
        init {
            // The listener is attached once when the holder is created, not on each bind, so it
            // receives the holder and the adapter rather than a position or an item.
            addButton.setOnClickListener(SharePanelClickListener(this@RestaurantViewHolder, this@RestaurantAdapter, 1))
        }
    }
}
