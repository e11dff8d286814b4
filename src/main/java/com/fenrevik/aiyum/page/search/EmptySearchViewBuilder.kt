/*
 * Builds the no-results layout into a FlexLayoutBuilder: a vertical column, pushed to the bottom
 * and centered, holding an illustration, a message line and a tappable add image. Because it
 * implements Function1, an instance can be passed wherever a FlexLayoutBuilder lambda is expected.
 * invoke adds the three children in their on-screen order, and the add image forwards taps to the
 * caller's onAddClick.
 */
package com.fenrevik.aiyum.page.search

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.flexbox.JustifyContent
import com.meituan.android.yoda.fragment.face.ClickActionListener
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

internal class EmptySearchViewBuilder(
    val context: Context,
    val onAddClick: () -> Unit
) : Function1<FlexLayoutBuilder, Unit> {
    override fun invoke(builder: FlexLayoutBuilder) {
        builder.withColumnDirection()
        // FLEX_END on the column's main axis stacks the children against the bottom edge, not the
        // top.
        builder.host.justifyContent = JustifyContent.FLEX_END
        builder.withAlignItemsCenter()

        val imageView = ImageView(context)
        imageView.setImageResource(R.drawable.empty_search_result)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        // addViewChild returns the child's layout handle, and every size and margin below is set
        // on that handle rather than on the view.
        val imageLayout = builder.addViewChild(imageView)
        val imageSize = SizeUtils.toPx(400)
        imageLayout.setWidthHeight(imageSize, imageSize)

        val textView = TextView(context)
        textView.text = "哎呀，没有找到相关餐厅"
        TextStyleUtil.applyTextStyle(textView, 30, 300)
        textView.setTextColor(ContextCompat.getColor(context, R.color.primary_text))
        textView.textAlignment = 4
        val textLayout = builder.addViewChild(textView)
        textLayout.setTopMargin(SizeUtils.toPx(74))
        textLayout.setHeight(SizeUtils.toPx(42))

        val button = ImageView(context)
        button.setImageResource(R.drawable.add_restaurant)
        button.scaleType = ImageView.ScaleType.FIT_CENTER
        button.isClickable = true
        button.isFocusable = true
        // The view is made clickable and focusable just above, and taps are routed through
        // ClickActionListener, which receives onAddClick.
        button.setOnClickListener(ClickActionListener(onAddClick, 9))
        val buttonLayout = builder.addViewChild(button)
        buttonLayout.setTopMargin(SizeUtils.toPx(34))
        buttonLayout.setWidth(SizeUtils.toPx(236))
        buttonLayout.setHeight(SizeUtils.toPx(82))
    }
}
