package com.fenrevik.aiyum.page.search.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The search list's row holder, as CommandClickListener case 13 reaches it: a tap on the row runs
 * clickListener.
 */
class SearchAdapter {
    class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        var clickListener: (() -> Unit)? = null
    }
}
