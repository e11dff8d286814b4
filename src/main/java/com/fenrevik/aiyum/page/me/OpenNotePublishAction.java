/*
 * A no-argument Kotlin function that starts the note publisher from the fragment's activity with
 * the HOME_PLUS source and null extras. It then reports a page event with empty attributes and
 * returns Unit for its Kotlin callers.
 */
package com.fenrevik.aiyum.page.me;

import com.fenrevik.aiyum.feature.note.NoteSource;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;
import com.fenrevik.aiyum.page.publish.NotePublishActivity;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Opens the note publisher and reports the click.
 */
public final class OpenNotePublishAction implements Function0 {
    public final MeFragment fragment;

    public OpenNotePublishAction(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object invoke() {
        NotePublishActivity.start(fragment.getActivity(), NoteSource.HOME_PLUS,
                null, null, null);
        HashMap<String, Object> attrs = new HashMap<>();
        StatisticsReporter.reportPageEvent(fragment, "", attrs, false);
        return Unit.INSTANCE;
    }
}
