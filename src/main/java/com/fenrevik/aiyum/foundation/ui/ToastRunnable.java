/*
 * Runnable whose behavior is chosen by kind, which is fixed by the constructor that built it; the
 * shared fields hold different types for each kind. Kind 0 repeats a ToastHelper.show call, which
 * is how show moves its work onto the main thread. Kind 1 reports a page event for a POI list
 * item, with the item's id and module index, and then opens the poiFeedHistory route for that POI
 * and the current user.
 */
package com.fenrevik.aiyum.foundation.ui;

import android.content.Context;
import android.net.Uri;

import com.fenrevik.aiyum.data.PoiListItemDTO;
import com.fenrevik.aiyum.feature.AccountManager;
import com.fenrevik.aiyum.foundation.portal.YumPortal;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;
import com.fenrevik.aiyum.page.me.MeFragment;

import java.util.HashMap;
import java.util.Objects;

public final class ToastRunnable implements Runnable {
    /**
     * Any kind other than 0 takes the default branch.
     */
    public final int kind;
    public final Context context;
    public final Object primary;
    public final int number;
    public final Object secondary;

    @Override // java.lang.Runnable
    public final void run() {
        switch (kind) {
            case 0:
                ToastHelper.show(context, (String) primary, number, (ToastHelper.ToastPosition) secondary);
                return;
            default:
                // These casts match the fields set by the second constructor.
                MeFragment.TabController tabController = (MeFragment.TabController) primary;
                PoiListItemDTO poiListItemDTO = (PoiListItemDTO) secondary;
                int i = number;
                Context context = this.context;
                // A null tabController throws here, before any event is reported.
                Objects.requireNonNull(tabController);
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("button_name", "历史评价");
                hashMap.put("poi_id", poiListItemDTO.poiId);
                hashMap.put("module_index", String.valueOf(i));
                StatisticsReporter.reportPageEvent(tabController.host, "b_yum_jgxzm6z8_mc", hashMap, false);
                String poiId = poiListItemDTO.poiId;
                YumPortal.open(context, new Uri.Builder().scheme("iyum").authority("poiFeedHistory").appendQueryParameter("poiId", poiId).appendQueryParameter("userId", AccountManager.INSTANCE.getUserId()).build());
                return;
        }
    }

    public ToastRunnable(Context context, String str, int i, ToastHelper.ToastPosition toastPosition) {
        this.kind = 0;
        this.context = context;
        this.primary = str;
        this.number = i;
        this.secondary = toastPosition;
    }

    public ToastRunnable(MeFragment.TabController tabController, PoiListItemDTO poiListItemDTO, int i, Context context) {
        this.kind = 1;
        this.primary = tabController;
        this.secondary = poiListItemDTO;
        this.number = i;
        this.context = context;
    }
}
