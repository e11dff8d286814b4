/*
 * Shared Kotlin Function0 whose kind picks the action, and owner must have the matching type: 0
 * dismisses a PoiCardView through its listener, 1 builds the collapse icon for a NoteEditFragment,
 * any other value reloads a SearchResultAlbumFragment.
 */
package com.fenrevik.aiyum.page.poi;

import android.widget.ImageView;

import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.page.publish.NoteEditFragment;
import com.fenrevik.aiyum.page.search.SearchResultAlbumFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FragmentActionTask implements Function0 {
    public final Object owner;
    public final int kind;

    public FragmentActionTask(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0:
                PoiCardView.Listener listener = ((PoiCardView) owner).listener;
                // A card with no listener attached drops the dismiss request.
                if (listener != null) {
                    listener.onDismiss();
                }
                return Unit.INSTANCE;
            case 1:
                NoteEditFragment note = (NoteEditFragment) owner;
                int i = NoteEditFragment.HORIZONTAL_MARGIN;
                // requireContext throws IllegalStateException when the fragment is not attached,
                // so this case may only run while it is.
                ImageView iv = new ImageView(note.requireContext());
                iv.setImageResource(R.drawable.push_content_collapse);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv.setAdjustViewBounds(true);
                iv.setOnClickListener(new com.meituan.passport.yoda.ClickHandler(note, 7));
                // Unlike the other cases this returns the new view, which the caller has to add
                // itself.
                return iv;
            default:
                SearchResultAlbumFragment f = (SearchResultAlbumFragment) owner;
                SearchResultAlbumFragment.Companion companion = SearchResultAlbumFragment.Companion;
                f.loadData(false);
                return Unit.INSTANCE;
        }
    }
}
