/*
 * Uses the same dispatch scheme as the other shared callback classes. The constructor's variant
 * picks a branch, target is cast to that branch's owner, and the argument is cast to a String,
 * sort pair, map marker, city or FlexLayoutBuilder. Non-layout branches update one view or
 * controller from the argument. Layout branches append flex children in order and may hand a new
 * child to MapPanelFunction or PageActionFunction to fill. A mismatched type fails with
 * ClassCastException.
 */
package com.fenrevik.aiyum.page.album

import android.util.Size
import android.view.View
import com.sankuai.meituan.mapsdk.maps.model.Marker
import com.fenrevik.aiyum.data.CityDTO
import com.fenrevik.aiyum.data.SearchCityDTO
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.page.album.component.RestaurantSortBar
import com.fenrevik.aiyum.page.album.map.MapPanelFunction
import com.fenrevik.aiyum.page.album.model.AlbumStringPair
import com.fenrevik.aiyum.page.category.map.CategoryMapController
import com.fenrevik.aiyum.page.citysearch.CitySearchView
import com.fenrevik.aiyum.page.citysearch.PageActionFunction
import com.fenrevik.aiyum.page.knowyou.KnowYouDialog
import com.fenrevik.aiyum.page.map.component.PinMarkerHolder
import com.fenrevik.aiyum.page.mapv3.component.ReviewCardView
import com.fenrevik.aiyum.page.poi.PoiCardView
import com.fenrevik.aiyum.page.poi.dish.DishListComponent

/**
 * Shared callback class; [variant] selects which page's callback runs against [target].
 */
class AlbumViewConfigLambda(
    private val target: Any?,
    private val variant: Int
) : Function1<Any?, Unit> {
    override fun invoke(obj: Any?) {
        when (this.variant) {
            0 -> {
                val albumActivity = this.target as AlbumActivity
                val toUserName = obj as String
                // The reply prompt is the fixed prefix followed by the user name given as the
                // argument.
                albumActivity.showCommentInput("回复 $toUserName")
            }
            1 -> {
                val restaurantSortBar = this.target as RestaurantSortBar
                val order = obj as AlbumStringPair?
                if (order == null) {
                    // A null order hides the button entirely. Otherwise it is
                    // shown with the pair's value.
                    restaurantSortBar.sortToggle.visibility = View.GONE
                } else {
                    restaurantSortBar.sortToggle.visibility = View.VISIBLE
                    restaurantSortBar.sortLabel.text = order.value
                }
            }
            2 -> {
                val categoryMapController = this.target as CategoryMapController
                val marker = obj as Marker
                (categoryMapController.pinMarkers[marker.id] as PinMarkerHolder?)?.let {
                    categoryMapController.setSelectedPin(it)
                }
            }
            3 -> {
                val citySearchView = this.target as CitySearchView
                val city = obj as SearchCityDTO
                // A null city name becomes an empty string, so CityDTO always gets a non-null
                // name.
                citySearchView.selectCity(CityDTO(city.cityId, city.cityName ?: ""))
            }
            4 -> {
                val knowYouDialog = this.target as KnowYouDialog
                val flex = obj as FlexLayoutBuilder
                // A 44 dp row, 40 dp below the previous child, whose contents MapPanelFunction
                // variant 1 adds.
                flex.addNewFlexChild().run {
                    withHeight(SizeUtils.dp(44))
                    withTopMargin(SizeUtils.dp(40))
                    withRowDirection()
                    withAlignItemsCenter()
                    MapPanelFunction(knowYouDialog, 1).invoke(this)
                }
                flex.addFlexChild(knowYouDialog.container).run {
                    withTopMargin(SizeUtils.dp(26))
                    // Caps the container at 600 dp; the params are assigned back to the view so
                    // the cap takes effect.
                    val maxHeight = SizeUtils.dp(600)
                    getFlexParams().maxHeight = maxHeight
                    view.layoutParams = getFlexParams()
                }
            }
            5 -> {
                val reviewCardView = this.target as ReviewCardView
                val flex = obj as FlexLayoutBuilder
                // The title absorbs spare width and gives way first, since the children after it
                // have shrink 0 and keep their size.
                flex.addViewChild(reviewCardView.titleContainer).run {
                    setFlexGrow(1f)
                    setFlexShrink(1f)
                }
                // Both icons are 34 dp squares, 12 dp from the preceding child.
                flex.addViewChild(reviewCardView.wishAnimation).run {
                    val iconSize = SizeUtils.dp(34)
                    setWidthHeight(iconSize, iconSize)
                    setLeftMargin(SizeUtils.dp(12))
                    setFlexShrink(0f)
                }
                flex.addViewChild(reviewCardView.wishLabel).run {
                    setLeftMargin(SizeUtils.dp(12))
                    setFlexShrink(0f)
                }
                flex.addViewChild(reviewCardView.moreIcon).run {
                    val iconSize = SizeUtils.dp(34)
                    setWidthHeight(iconSize, iconSize)
                    setLeftMargin(SizeUtils.dp(12))
                    setFlexShrink(0f)
                }
            }
            6 -> {
                val poiCardView = this.target as PoiCardView
                val flex = obj as FlexLayoutBuilder
                flex.addViewChild(poiCardView.backdropView).run {
                    // The backdrop spans the display width and is 1000 times density tall, rounded
                    // (density 3 gives 3000 px), then hidden.
                    setSize(Size(SizeUtils.displayMetrics.widthPixels, Math.round(1000 * SizeUtils.density)))
                    hide()
                }
                flex.addViewChild(poiCardView.headerView).setSize(PoiCardView.PoiViewStyle.get())
                flex.addFlexChild(poiCardView.flexContainer).run {
                    // The top margin is negative, minus dp(20), placing this container that much
                    // higher than it would otherwise sit.
                    withTopMargin(-SizeUtils.dp(20))
                    withColumnDirection()
                    withHorizontalPadding(poiCardView.horizontalPadding)
                    PageActionFunction(poiCardView, 5).invoke(this)
                }
            }
            else -> {
                val dishListComponent = this.target as DishListComponent
                // Every variant outside 0 to 6, including negative ones, reaches this branch.
                val bottomRow = obj as FlexLayoutBuilder
                bottomRow.addViewChild(dishListComponent.priceText).show()
                // An empty child with grow 1 fills the space between price and like button,
                // pushing the button to the far end.
                bottomRow.addNewFlexChild().setFlexGrowInt(1)
                bottomRow.addFlexChild(dishListComponent.likeButton).run {
                    // The like button is a square of ACTION_HEIGHT; MapPanelFunction variant 4
                    // then configures it.
                    val actionSize = DishListComponent.ACTION_HEIGHT
                    setWidthHeight(actionSize, actionSize)
                    MapPanelFunction(dishListComponent, 4).invoke(this)
                }
            }
        }
    }
}
