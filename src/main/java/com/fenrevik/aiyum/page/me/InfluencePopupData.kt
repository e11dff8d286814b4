/*
 * Data class grouping visited, wish and review counts as strings.
 */
package com.fenrevik.aiyum.page.me

data class InfluencePopupData(
  val visitedCount: String,
  val wishCount: String,
  val reviewCount: String,
)
