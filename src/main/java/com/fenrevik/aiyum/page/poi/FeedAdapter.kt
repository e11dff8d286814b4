package com.fenrevik.aiyum.page.poi

/**
 * The POI feed list's click hook, as CommandClickListener case 10 reaches it: a tap runs
 * clickListener.
 */
class FeedAdapter {
    var clickListener: (() -> Unit)? = null
}
