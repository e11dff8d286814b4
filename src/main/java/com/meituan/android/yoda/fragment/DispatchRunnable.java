/*
 * Holds a target, an argument and a type code, and run() casts the target and argument to the
 * types that code expects before doing one action. The action is one of three: installing a
 * text-backed adapter on a VerifyListFragment, clipping a RecyclerView through FindUserFragment,
 * or passing a map pin to a POI adapter's click callback.
 */
package com.meituan.android.yoda.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.android.yoda.data.TextDataSource;
import com.fenrevik.aiyum.page.finduser.FindUserFragment;
import com.fenrevik.aiyum.page.map.component.PoiListAdapter;
import com.fenrevik.aiyum.page.map.model.MapPinItemBuilder;

import kotlin.jvm.functions.Function1;

// Runs one of several deferred actions, selected by type.
public final class DispatchRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final Object argument;

    @Override
    public final void run() {
        switch (this.type) {
            // Type 0 wraps the argument string in a new TextDataSource, puts that in the
            // fragment's inner ItemAdapter and sets it on the fragment's recycler view.
            case 0: {
                final VerifyListFragment verifyListFragment = (VerifyListFragment) this.target;
                final String s = (String) this.argument;
                verifyListFragment.recyclerView.setAdapter(verifyListFragment.new ItemAdapter(new TextDataSource(s)));
                return;
            }
            case 1: {
                final RecyclerView recyclerView = (RecyclerView) this.target;
                final FindUserFragment findUserFragment = (FindUserFragment) this.argument;
                final int request_SENTINEL = FindUserFragment.REQUEST_SENTINEL;
                // Clipping happens only while the view still has a parent; a detached view is left
                // alone.
                if (recyclerView.getParent() != null) {
                    findUserFragment.clipRecyclerView(recyclerView);
                    return;
                }
                return;
            }
            // Every type other than 0 and 1 lands here, and a null click callback means the pin is
            // dropped.
            default: {
                final PoiListAdapter poiListAdapter = (PoiListAdapter) this.target;
                final MapPinItemBuilder mapPinItemBuilder = (MapPinItemBuilder) this.argument;
                final Function1 onPoiClick = poiListAdapter.getOnPoiClick();
                if (onPoiClick != null) {
                    onPoiClick.invoke(mapPinItemBuilder);
                }
            }
        }
    }

    /**
     * The parameters come as target, argument, type; run() throws on its casts if the target and
     * argument don't fit the type.
     */
    public DispatchRunnable(final Object target, final Object argument, final int type) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

}
