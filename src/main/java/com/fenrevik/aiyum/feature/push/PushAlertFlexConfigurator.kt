/*
 * When invoked with the dialog's flex builder, adds and sizes the content: a square image of
 * Dimens.imageSize, then the title, then a button Dimens.buttonHeight tall, with title and button
 * each 36.dp below the child before.
 */
package com.fenrevik.aiyum.feature.push

import android.widget.ImageView
import android.widget.TextView
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.feature.push.PushAlertDialog.Dimens
import com.fenrevik.aiyum.foundation.size.dp

/**
 * 推送提醒弹窗内容区各子视图的尺寸与间距配置。
 */
class PushAlertFlexConfigurator(
    val imageView: ImageView,
    val titleView: TextView,
    val buttonView: TextView
) : Function1<FlexLayoutBuilder, Unit> {

    override fun invoke(flex: FlexLayoutBuilder) {
        // The image keeps a fixed 160.dp square whatever the picture's shape, and the dialog's
        // FIT_CENTER fits it inside.
        flex.addViewChild(imageView).also {
            it.setWidthHeight(Dimens.imageSize, Dimens.imageSize)
        }
        flex.addViewChild(titleView).also {
            it.setWidth(-1)
            it.setTopMargin(36.dp)
        }
        flex.addViewChild(buttonView).also {
            it.setWidth(-1)
            it.setHeight(Dimens.buttonHeight)
            it.setTopMargin(36.dp)
        }
    }
}
