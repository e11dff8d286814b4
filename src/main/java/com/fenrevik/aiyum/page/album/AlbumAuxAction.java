/*
 * Runs one of three actions picked by selector, each on an untyped owner object. For an album page
 * it logs and forwards an audit-edit click. For a map page it switches mode. For any other
 * selector it builds a label view for a note-edit fragment. The owner must be the type its branch
 * casts to, or the cast throws ClassCastException. The action branches return Unit.INSTANCE, and
 * the label branch returns the new TextView.
 */
package com.fenrevik.aiyum.page.album;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil;
import com.fenrevik.aiyum.page.mapv3.MapV3Activity;
import com.fenrevik.aiyum.page.publish.NoteEditFragment;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AlbumAuxAction      implements Function0{
    /**
     * Only 0 and 1 have their own branch, so every other value, negative ones included, builds the
     * label.
     */
    public final int selector;
    public final Object owner;

    public AlbumAuxAction(Object owner, int selector) {
        this.selector = selector;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0:
                AlbumActivity albumActivity = (AlbumActivity) owner;
                // The log line comes before the call, so the click is recorded even if
                // handleAuditEditClick throws.
                Objects.requireNonNull(albumActivity);
                LogHelper.log(null, "handleAuditEditClick");
                albumActivity.handleAuditEditClick();
                return Unit.INSTANCE;
            case 1:
                MapV3Activity mapV3Activity= (MapV3Activity) owner;
                mapV3Activity.switchMode(1);
                return Unit.INSTANCE;

            default:
                NoteEditFragment input = (NoteEditFragment) owner;
                int i3 = NoteEditFragment.HORIZONTAL_MARGIN;
                // requireContext throws IllegalStateException when the fragment is not attached,
                // so this branch may only run while the fragment is attached.
                TextView textView = new TextView(input.requireContext());
                TextStyleUtil.applyTextStyle(textView, 24, 400);
                textView.setTextColor(textView.getContext().getColor(R.color.secondary_text));
                // The label is end-aligned and hidden until shown.
                textView.setGravity(Gravity.END);
                textView.setVisibility(View.GONE);
                return textView;

        }

    }
}
