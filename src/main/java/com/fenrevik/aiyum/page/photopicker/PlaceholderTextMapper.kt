/*
 * Maps any input string to a fixed question mark.
 */
package com.fenrevik.aiyum.page.photopicker

val PlaceholderTextMapper: (String) -> String = { "?" }
