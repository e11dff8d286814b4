/*
 * Holds one dish row's id, name and image, plus its mutable display state.
 */
package com.fenrevik.aiyum.page.publish

data class DishSelectModel(
    val id: String,
    val name: String,
    val imageUrl: String,
    var selected: Boolean,
    var isSingleLine: Boolean,
    var boldText: String,
) {
    companion object
}
