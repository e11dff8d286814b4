package com.fenrevik.aiyum.page.mapv3.component

/**
 * 去吃推荐程度
 */
sealed class EatRouteMode {

    /** 未选择 */
    data object Unselected : EatRouteMode()

    /** 指定档位（有效值 0-3）*/
    data class Count(val count: Int) : EatRouteMode()

    /** 全部 */
    data object All : EatRouteMode()

    /** 是否为有效选项：全部，或档位在 0-3 之间 */
    val isValidCount: Boolean
        get() = when (this) {
            is Count -> count in 0..3
            is All -> true
            is Unselected -> false
        }

    /**
     * Only Count with 0 to 3 has a label; any other count, All and Unselected give null.
     */
    val label:String?
        get() =when (this) {
            is Count -> {
                when (count) {
                    0 -> "不推荐"
                    1 -> "顺路去吃"
                    2 -> "绕路去吃"
                    3 -> "专程去吃"
                    else -> null
                }
            }

            is All -> null
            is Unselected -> null
        }

    companion object
}
