/*
 * No-argument callback with two behaviours chosen by kind. Kind 0 reports a statistics event
 * carrying a user id for a DiningMateListView; any other value asks a NoteEditFragment to publish
 * and then finishes the host activity. Both return Unit.
 */
package com.fenrevik.aiyum.page.feed;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;
import com.fenrevik.aiyum.page.publish.NoteEditFragment;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;

public final class StatsOrFinishAction implements Function0<Object> {
    public final int kind;
    public final Object first;
    public final Object second;

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // first is the user id, and second is the list view, which also serves as the
                // reporting page.
                String str = (String) this.first;
                StatisticsReporter.reportClick((DiningMateListView) this.second, "b_yum_hjgvq3dc_mv", MapsKt.mapOf(new Pair<>("user_id", str)));
                return Unit.INSTANCE;
            default:
                NoteEditFragment noteEditFragment = (NoteEditFragment) this.first;
                Activity activity = (FragmentActivity) this.second;
                int i = NoteEditFragment.HORIZONTAL_MARGIN;
                noteEditFragment.onPublishRequested();
                // The activity is finished right after the request, without waiting for any
                // result.
                activity.finish();
                return Unit.INSTANCE;
        }
    }

    public StatsOrFinishAction(Object obj, Object obj2, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }
}
