/*
 * Carries the list of ranking categories, which starts empty rather than null.
 */
package com.fenrevik.aiyum.data.finduser

class EpicureRankExtraDTO {
	var categories: List<EpicureRankCategoryDTO> = emptyList()
}
