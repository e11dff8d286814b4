/*
 * Holds one fast-filter option as a key and display name.
 */
package com.fenrevik.aiyum.page.album.model

class FilterItem(
    var key: String = "",
    var name: String = ""
)
