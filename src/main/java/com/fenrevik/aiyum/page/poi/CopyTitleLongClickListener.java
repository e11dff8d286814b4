/*
 * Long-pressing a POI card's title copies its text to the clipboard under the label "poi_title"
 * and shows a short toast; a null or blank title copies nothing and shows no toast.
 */
package com.fenrevik.aiyum.page.poi;

import android.view.View;
import android.widget.Toast;

public final class CopyTitleLongClickListener implements View.OnLongClickListener {
    public final PoiCardView poiHolder;

    public CopyTitleLongClickListener(PoiCardView poiHolder) {
        this.poiHolder = poiHolder;
    }

    @Override
    public final boolean onLongClick(View v) {
        CharSequence t = poiHolder.titleView.getText();
        String text = t != null ? t.toString() : null;
        if (text == null) text = "";
        if (!kotlin.text.StringsKt.isBlank(text)) {
            poiHolder.copyToClipboard("poi_title", text);
            Toast.makeText(poiHolder.getContext(), "餐厅名已复制", Toast.LENGTH_SHORT).show();
        }
        // Returning true consumes the long press even when nothing was copied, so no other
        // long-click handling runs.
        return true;
    }
}
