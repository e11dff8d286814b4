/*
 * Handles a tap on one mate in the search dialog. It edits the dialog's shared pickedMates list in
 * place, matching mates by yumUserId, then updates the selected count and refreshes the results.
 */
package com.fenrevik.aiyum.page.publish

import android.content.Context
import android.widget.Toast
import com.fenrevik.aiyum.data.DiningMateDTO
import com.fenrevik.aiyum.foundation.log.LogHelper

// 选人阶段点击一位 mate，选中/反选切换
internal class MateToggleAction(
    private val dialog: MateSearchDialog,
    private val context: Context
) : (com.fenrevik.aiyum.data.DiningMateDTO, Boolean) -> Unit {

        override fun invoke(mate: com.fenrevik.aiyum.data.DiningMateDTO, selected: Boolean) {

            LogHelper.log("MateSearchDialog", "user toggled mate, selected=$selected")

            if (selected) {

                val currentSelected = dialog.pickedMates

                // The 20-entry cap is checked before the duplicate test, so at the cap even an
                // already picked mate gets the toast, and the early return skips both refresh
                // calls.
                if (currentSelected.size >= 20) {
                    Toast.makeText(context, "桌子塞不下了鸭", Toast.LENGTH_SHORT).show()
                    return
                }

                if (currentSelected.none { it.yumUserId == mate.yumUserId }) {
                    currentSelected.add(mate)
                }

            } else {

                val currentSelected = dialog.pickedMates
                currentSelected.removeAll { it.yumUserId == mate.yumUserId }

            }
            dialog.updateSelectedCount()
            dialog.refreshResults(true)
        }
}
