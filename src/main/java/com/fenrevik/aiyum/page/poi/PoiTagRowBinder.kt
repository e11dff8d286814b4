/*
 * Places two tag cells in one flex row, reading and changing refs that the caller owns.
 */
package com.fenrevik.aiyum.page.poi

import com.fenrevik.aiyum.data.PoiTagDTO
import com.fenrevik.aiyum.extension.FlexLayoutBuilder

// Fills one row with two tags; an empty tag pads the row once the list runs out.
class PoiTagRowBinder(
    private val container: PoiTagPanel,
    private val dtoRef: kotlin.jvm.internal.Ref.ObjectRef<PoiTagDTO>,
    private val index: Int,
    private val countRef: kotlin.jvm.internal.Ref.IntRef
) : Function1<FlexLayoutBuilder, Unit> {

        override fun invoke(view: FlexLayoutBuilder) {
            // The first cell uses whatever tag dtoRef already holds.
            view.addFlexChild(container.buildTagView(dtoRef.element)).withHorizontalMargin(index)

            countRef.element++
            dtoRef.element = if (countRef.element < container.tags.size) {
                container.tags[countRef.element]
            } else {
                PoiTagDTO()
            }
            // Example with three tags and countRef at 2: countRef becomes 3, which is not below
            // the list size, so this cell gets an empty PoiTagDTO. countRef then ends at 4.
            view.addFlexChild(container.buildTagView(dtoRef.element)).withHorizontalMargin(index)
            countRef.element++
        }
    }
