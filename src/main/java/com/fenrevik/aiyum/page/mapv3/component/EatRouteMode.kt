/*
 * Models the eat-route recommendation choice as unselected, a numbered level or all. Validity and
 * the display label are derived from the subtype, and only CountOption carries data.
 */
package com.fenrevik.aiyum.page.mapv3.component

/**
 * 去吃推荐程度
 */
sealed class EatRouteMode {

    /** 未选择 */
    data object UnselectedOption : EatRouteMode()

    /** 指定档位（有效值 0-3）*/
    data class CountOption(val count: Int) : EatRouteMode()

    /** 全部 */
    data object AllOption : EatRouteMode()

    /** 是否为有效选项：全部，或档位在 0-3 之间 */
    val isValidCount: Boolean
        get() = when (this) {
            is CountOption -> count in 0..3
            is AllOption -> true
            is UnselectedOption -> false
        }

    /**
     * Only counts 0 to 3 map to a label. Counts outside that range, AllOption and UnselectedOption
     * all yield null.
     */
    val label:String?
        get() =when (this) {
            is CountOption -> {
                when (count) {
                    0 -> "不推荐"
                    1 -> "顺路去吃"
                    2 -> "绕路去吃"
                    3 -> "专程去吃"
                    else -> null
                }
            }

            is AllOption -> null
            is UnselectedOption -> null
        }

    companion object
}
