/*
 * Batch-follow outcome: success and total counts plus the IDs that failed, starting at zero or
 * empty.
 */
package com.fenrevik.aiyum.data

/**
 * 批量关注用户结果
 */
class BatchFollowResultDTO {
    var successCount: Int = 0

    var totalCount: Int = 0

    var failedYumUserIds: List<String> = emptyList()
}
