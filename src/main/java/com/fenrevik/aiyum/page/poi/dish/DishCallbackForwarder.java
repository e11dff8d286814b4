/*
 * Adapts dish-list selection events to a dish action listener: an image click is reported as a
 * dish click, and a like click is passed straight through, each with the same dish object.
 */
package com.fenrevik.aiyum.page.poi.dish;

import com.fenrevik.aiyum.data.PoiDishDTO;

/**
 * Forwards dish-list events to the dish action listener.
 */
public final class DishCallbackForwarder implements DishListComponent.DishSelectionListener {
    public final DishAdapter.DishActionListener listener;

    public DishCallbackForwarder(DishAdapter.DishActionListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onImageClick(PoiDishDTO dish) {
        listener.onDishClick(dish);
    }

    @Override
    public final void onLikeClick(PoiDishDTO dish) {
        listener.onLikeClick(dish);
    }
}
