package com.fenrevik.aiyum.page.mapv3.component

/**
 * Paging state of the map's recommendation list: page numbers from 1 and the server's cursor.
 */
class RecommendPager(val pageSize: Int = PAGE_SIZE) {

    /** One page request; stage 0 is the first page. */
    class PageRequest(
        val pageNo: Int,
        val pageSize: Int,
        val cursor: String?
    ) : PoiListSheet.PoiListSheetListener {
        override val stage: Int
            get() = pageNo - 1
    }

    private var pageNo = 0
    var cursor: String? = null

    /** The request of the page after the last one asked for. */
    fun next(): PageRequest {
        pageNo += 1
        return PageRequest(pageNo, pageSize, cursor)
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
