/*
 * Takes a search result and an error and passes them, as a PoiSearchCallback built for the
 * fragment, to ThreadUtil.runWhenFragmentAlive along with the fragment's selfRef.
 */
package com.fenrevik.aiyum.page.publish;

import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.operation.PoiSearchCallback;

import java.util.List;
import java.util.function.BiConsumer;

public final class SearchResultConsumer implements BiConsumer {
    public final NotePublishSearchPoiFragment fragment;

    public SearchResultConsumer(NotePublishSearchPoiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Object result, Object throwable) {
        // Both casts are unchecked. The result must be a List or null and the error a Throwable or
        // null, otherwise a ClassCastException is thrown here.
        ThreadUtil.runWhenFragmentAlive(fragment.selfRef, new PoiSearchCallback(fragment, (Throwable) throwable, (List) result));
    }
}
