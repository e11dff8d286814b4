package com.fenrevik.aiyum.page.finduser

import android.content.Context
import android.widget.FrameLayout

/**
 * The layered frame at the top of the find-people header: background, city row, badge, title
 * and description are stacked in it by [header]. It is the header's only flex child.
 */
class AspectRatioFrameLayout(
    val header: FindUserHeaderView,
    context: Context,
) : FrameLayout(context)
