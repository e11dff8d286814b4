/*
 * Holds one ranking category: its numeric id, icon string and display name.
 */
package com.fenrevik.aiyum.data.finduser

class EpicureRankCategoryDTO {
	var categoryId: Int = 0
	var icon: String = ""
	var name: String = ""
}
