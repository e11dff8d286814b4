/*
 * Carries an asynchronous list load's data or error back to the page. The pair is wrapped in a
 * LoadMoreResultTask together with the tab position and refresh flag, and that task runs only
 * while the fragment is still alive.
 */
package com.fenrevik.aiyum.page.me;

import com.fenrevik.aiyum.data.PoiListItemDTO;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.function.BiConsumer;

final class ListLoadConsumer implements BiConsumer<List<?>, Throwable> {
    private final MeFragment.TabController host;
    /**
     * Holding the fragment weakly means a pending load does not keep a closed page in memory.
     */
    private final WeakReference<MeFragment> pageRef;
    private final int position;
    private final boolean refresh;

    ListLoadConsumer(MeFragment.TabController host, WeakReference<MeFragment> pageRef, int position, boolean refresh) {
        super();
        this.host = host;
        this.pageRef = pageRef;
        this.position = position;
        this.refresh = refresh;
    }

    @Override
    public void accept(List<?> dataList, Throwable error) {
        ThreadUtil.runWhenFragmentAlive(pageRef, new LoadMoreResultTask(host, position, error, refresh, dataList));
    }
}
