package com.fenrevik.aiyum.page.publish

import androidx.recyclerview.widget.RecyclerView

/**
 * The keyboard closes when the user starts dragging the list; other scroll states are ignored.
 */
class IdleScrollListener(val owner: DishPickerView) : RecyclerView.OnScrollListener(){
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int){
        // 1: the user started dragging the list
        if (newState == 1) {
            owner.hideKeyboard()
        }
    }
}
