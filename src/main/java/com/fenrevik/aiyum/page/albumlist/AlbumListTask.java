/*
 * Runs one of two actions, chosen by kind, on a target of matching type. Kind 0 clears the album
 * list's scrolling flag, and any other kind runs an empty POI search on the publish fragment.
 */
package com.fenrevik.aiyum.page.albumlist;

import com.fenrevik.aiyum.page.publish.NotePublishSearchPoiFragment;

public final class AlbumListTask implements Runnable {
    public final int kind;
    public final Object target;

    public AlbumListTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // The cast depends on kind, so a target that doesn't match its kind throws
        // ClassCastException when the task runs.
        switch (this.kind) {
            case 0:
                ((AlbumListActivity) this.target).isScrolling = false;
                return;
            default:
                NotePublishSearchPoiFragment fragment = (NotePublishSearchPoiFragment) this.target;
                fragment.searchPoi2("");
                return;
        }
    }
}
