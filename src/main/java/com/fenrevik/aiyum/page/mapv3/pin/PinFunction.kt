/*
 * Small pin helpers: one treats a marker whose selected value is null or false as unselected, and
 * the other reverses a flex builder's column.
 */
package com.fenrevik.aiyum.page.mapv3.pin

import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.page.map.component.PinMarkerHolder

/** 图钉未选中时为 true。 */
internal fun isPinUnselected(holder: PinMarkerHolder): Boolean = holder.model.selected.value != true

internal fun reverseFlexColumn(flex: FlexLayoutBuilder) {
    flex.reverseColumn()
}
