/*
 * Click handler for a leveling guide. It always reports a click event carrying guideType first.
 * Then, for guide types "note" or "wish" matched case-insensitively, it dismisses the dialog,
 * calls onDismiss and schedules a follow-up action. Any other type is only logged.
 */
package com.fenrevik.aiyum.page.knowyou

import android.util.Log
import android.view.View
import com.meituan.android.yoda.fragment.face.UiActionRunnable as FaceUiActionRunnable
import com.fenrevik.aiyum.data.PersonalProgressionDTO
import com.fenrevik.aiyum.feature.dialog.UiActionRunnable
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import java.util.Locale

/**
 * 升级引导点击监听器
 */
class LevelingGuideClickListener(
    private val dialog: KnowYouDialog,
    private val guideType: String,
    private val guide: PersonalProgressionDTO.LevelingGuide
) : View.OnClickListener {

    override fun onClick(view: View) {
        StatisticsReporter.reportPageEvent(
            dialog,
            "b_yum_6qe4a5l6_mc",
            mapOf("type" to guideType),
            true
        )
        val type = guide.type.lowercase(Locale.ROOT)
        when (type) {
            "note" -> {
                dialog.dismiss()
                dialog.onDismiss?.invoke()
                // The action is delayed by the dialog's animation duration plus 10 ms, e.g. 300
                // gives 310, so it runs after that duration has passed.
                dialog.postDelayed(FaceUiActionRunnable(dialog, 3), dialog.getAnimationDuration() + 10)
            }
            "wish" -> {
                dialog.dismiss()
                dialog.onDismiss?.invoke()
                dialog.postDelayed(UiActionRunnable(dialog, 1), dialog.getAnimationDuration() + 10)
            }
            else -> Log.d("KnowYouDialog", "unknown guide type: $type")
        }
    }
}
