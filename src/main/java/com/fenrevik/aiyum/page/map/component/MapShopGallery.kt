/*
 * Horizontal, page-snapping carousel of map POI cards, backed by MapPoiAdapter and driven by a
 * MapSearchModel. bind attaches the model, and the model's pins LiveData fills the adapter.
 * Listener properties are passed to the adapter when they are set and again on bind. Selection
 * flows both ways: when a swipe settles, the snapped card's pin is selected in the model, and
 * scrollToPin moves the carousel to a given pin. bind must run before a scroll settles on a card,
 * because the scroll callback reads the lateinit model.
 */
package com.fenrevik.aiyum.page.map.component

import android.content.Context
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import com.fenrevik.aiyum.foundation.size.dp
import com.fenrevik.aiyum.page.map.model.MapPinState
import com.fenrevik.aiyum.page.map.model.MapSearchModel
import com.fenrevik.aiyum.page.poi.PageName
import org.jetbrains.anko.padding

class MapShopGallery(
    context: Context
) : FrameLayout(context) {

    lateinit var model: MapSearchModel

    /**
     * Each listener setter stores the value and passes it to the adapter once the adapter exists,
     * which is from init onward.
     */
    var onCardExposureListener: ((String, Int) -> Unit)? = null
        set(value) {
            field = value
            if (::adapter.isInitialized) {
                adapter.exposureListener = value
            }
        }
    var onCardClickListener: ((String, Int) -> Unit)? = null
        set(value) {
            field = value
            if (::adapter.isInitialized) {
                adapter.clickListener = value
            }
        }
    var onCardNavigationClickListener: (() -> Unit)? = null
        set(value) {
            field = value
            if (::adapter.isInitialized) {
                adapter.navigationListener = value
            }
        }
    var onWishStatusChangedListener: ((String, Boolean) -> Unit)? = null
        set(value) {
            field = value
            if (::adapter.isInitialized) {
                adapter.wishStatusListener = value
            }
        }
    var poiDetailReferProvider: (() -> PageName)? = null
        set(value) {
            field = value
            if (::adapter.isInitialized) {
                adapter.poiReferProvider = value
            }
        }

    private val snapHelper = PagerSnapHelper()
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: MapPoiAdapter

    /**
     * Replaces the adapter's items with each new pin list and redraws the whole list.
     */
    private val pinsObserver = Observer<List<MapPinState>> { pins ->
        adapter.poiItems = pins
        adapter.notifyDataSetChanged()
    }

    init {
        // With 40dp of padding and clipping turned off, cards can draw into the padding area at
        // the edges.
        setClipToPadding(false)
        padding = 40.dp

        recyclerView = RecyclerView(context).apply {
            // Overrides smooth scrolling so that every smoothScrollToPosition call uses a
            // CappedSmoothScroller.
            layoutManager = object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
                override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
                    val smoothScroller = CappedSmoothScroller(context)
                    smoothScroller.targetPosition = position
                    startSmoothScroll(smoothScroller)
                }
            }
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            // Sets the same adapter instance on the RecyclerView and in this class's field.
            adapter = MapPoiAdapter().apply {
                this@MapShopGallery.adapter = this
            }
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // The callback only reacts once scrolling stops, and the empty check avoids a
                    // modulo by zero.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (!this@MapShopGallery::adapter.isInitialized) {
                            return
                        }
                        val adapter = this@MapShopGallery.adapter
                        if (adapter.poiItems.isEmpty()) {
                            return
                        }
                        // The adapter repeats its items, so the snapped position is folded back into the list
                        val galleryView = this@MapShopGallery.recyclerView
                        // For example, with 5 pins, a snapped adapter position of 13 maps to pin
                        // 3.
                        val originalPosition = galleryView.getChildAdapterPosition(snapHelper.findSnapView(galleryView.layoutManager)!!) % adapter.poiItems.size
                        val pin = adapter.poiItems[originalPosition]
                        val selectedPin = model.selectedPin.value
                        // Comparing ids means a swipe that settles on the pin already selected
                        // does nothing. autoScroll false keeps the selection from scrolling the
                        // gallery again.
                        if (selectedPin?.poi?.id != pin.poi.id) {
                            model.selectPin(pin, autoScroll = false)
                        }
                    }
                }
            })

            snapHelper.attachToRecyclerView(this)
            this@MapShopGallery.addView(this)
        }
    }

    fun bind(model: MapSearchModel, pageType: MapPageType) {
        // Removes the observer from any model bound earlier, so one gallery never listens to two
        // models.
        if (::model.isInitialized) this.model.pins.removeObserver(pinsObserver)
        this.model = model

        adapter.apply {
            exposureListener = onCardExposureListener
            clickListener = onCardClickListener
            navigationListener = onCardNavigationClickListener
            wishStatusListener = onWishStatusChangedListener
            viewMode = pageType
            // observeForever is not tied to a lifecycle, so the observer stays registered until
            // the next bind removes it.
            model.pins.observeForever(pinsObserver)
        }
    }

    fun scrollToPin(pin: MapPinState, scrollSmoothly: Boolean) {
        // A pin id that is not in the list is ignored.
        val originalIndex = adapter.poiItems.indexOfFirst { it.poi.id == pin.poi.id }
        if (originalIndex < 0) {
            return
        }
        // Targets the matching item two full cycles in; with 5 pins, index 1 becomes position 11.
        val newIndex = originalIndex + adapter.poiItems.size * 2
        if (scrollSmoothly) {
            recyclerView.smoothScrollToPosition(newIndex)
        } else {
            recyclerView.scrollToPosition(newIndex)
        }
    }
}
