/*
 * Serves two unrelated roles depending on what its three untyped fields hold. As a Consumer, they
 * are an ItemStateHolder, a one-element last-value array and a downstream consumer; it forwards a
 * Snapshot of the favorite flag and the incoming count when that changed. As a fragment callback,
 * they are the search fragment, an error and the result list, and it refreshes that fragment's
 * result UI. With the other role's field types, the casts throw ClassCastException.
 */
package com.fenrevik.aiyum.operation;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;
import com.fenrevik.aiyum.page.publish.NotePublishSearchPoiFragment;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Objects;

/**
 * NotePublishSearchPoiFragment 的 POI 搜索回调
 */
public final class PoiSearchCallback implements Consumer, ThreadUtil.FragmentCallback {

    public final Object fragmentRef;
    public final Object error;
    public final Object results;

    @Override
    public final void accept(Object index) throws Exception {
        ItemStateHolder holder = (ItemStateHolder) fragmentRef;
        Object[] last = (Object[]) error;
        Consumer next = (Consumer) results;
        Integer count = (Integer) index;
        // Example: favorite true, incoming count 7 and last[0] at (true, 6) give (true, 7), which
        // is stored and forwarded. A second 7 is then dropped.
        ItemStateHolder.Snapshot snapshot = new ItemStateHolder.Snapshot((boolean) holder.favorite.getValue(), count);
        if (!snapshot.equals(last[0])) {
            last[0] = snapshot;
            next.accept(snapshot);
        }
    }

    @Override
    public final void onFragment(Fragment fragment) {
        NotePublishSearchPoiFragment target = (NotePublishSearchPoiFragment) fragmentRef;
        Throwable throwable = (Throwable) error;
        List poiList = (List) results;
        NotePublishSearchPoiFragment current = (NotePublishSearchPoiFragment) fragment;
        // Only the stored target is null-checked. The success branch uses the fragment passed in
        // without a check.
        Objects.requireNonNull(target);
        // A null list is handled like an error. Both branches clear the results and refresh the
        // adapter, the empty view and the footer. The failure branch acts on the stored target and
        // also shows a toast. The success branch acts on the fragment it is given.
        if (throwable != null || poiList == null) {
            LogHelper.log("NotePublishSearchPoiFragment", "poi search failed");
            target.setSearching(false);
            target.results.clear();
            target.resultAdapter.notifyDataSetChanged();
            target.updateEmptyVisibility();
            target.refreshFooter();
            StatisticsReporter.reportClick(target.getStatisticsPage(), "b_yum_9shj7ktn_mv", null);
            Toast.makeText(target.getContext(), "搜索失败，请稍后重试", Toast.LENGTH_SHORT).show();
        } else {
            current.setSearching(false);
            current.results.clear();
            current.results.addAll(poiList);
            LogHelper.log("NotePublishSearchPoiFragment", "搜索成功，结果数量: " + current.results.size());
            current.resultAdapter.notifyDataSetChanged();
            current.updateEmptyVisibility();
            current.refreshFooter();
            // An empty successful search reports the same statistics event as a failure.
            if (current.results.isEmpty()) {
                StatisticsReporter.reportClick(current.getStatisticsPage(), "b_yum_9shj7ktn_mv", null);
            }

        }
    }

    public PoiSearchCallback(Object target, Object holder, Object downstream) {
        this.fragmentRef = target;
        this.error = holder;
        this.results = downstream;
    }
}
