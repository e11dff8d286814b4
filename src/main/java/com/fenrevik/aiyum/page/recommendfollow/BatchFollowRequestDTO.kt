/*
 * Request body that carries the target user IDs for a batch follow.
 */
package com.fenrevik.aiyum.page.recommendfollow

data class BatchFollowRequestDTO(val targetYumUserIds: List<String>)
