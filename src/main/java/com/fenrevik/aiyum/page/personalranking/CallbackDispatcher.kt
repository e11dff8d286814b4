package com.fenrevik.aiyum.page.personalranking

import com.fenrevik.aiyum.data.PersonalRankingDTO
import com.fenrevik.aiyum.foundation.common.VibrationHelper
import java.lang.reflect.Constructor

/**
 * Callback shared by two uses, chosen by kind: 0 applies a sort option picked on a
 * PersonalRankingSheet; any other kind builds an exception through the wrapped constructor,
 * using the cause's message and setting the cause.
 */
class CallbackDispatcher(val target: Any, val kind: Int) : (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                val sheet = target as PersonalRankingSheet
                val option = arg as PersonalRankingDTO.SortOption
                // Picking the option already selected does nothing: no callback, item update,
                // vibration or completion call.
                if (option.key != sheet.model.sortOption?.key) {
                    sheet.model.sortOption = option
                    sheet.model.onSortChanged?.invoke(option)
                    // Every item is set, so only items whose key matches the new option stay
                    // selected.
                    sheet.optionViews.forEach { item ->
                        item.orderSelected = (item.model.key == option.key)
                    }
                    VibrationHelper.vibrate(-1)
                    sheet.onCompleteListener?.invoke(sheet.model)
                }
                return Unit
            }
            else -> {
                val cls = target as Constructor<*>
                val cause = arg as Throwable
                // The constructor must take a single String; a cause without a message passes
                // null.
                val exception = cls.newInstance(cause.message) as Throwable
                exception.initCause(cause)
                return exception
            }
        }
    }
}
