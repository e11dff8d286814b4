/*
 * Handles the "review again" action on a visited POI row. It reports a click event first. It then
 * refuses a second review on the same calendar day as the POI's recorded interaction time, and
 * silently stops for a POI without an id. Otherwise it opens the note publisher for that POI,
 * marked as coming from the Me page.
 */
package com.fenrevik.aiyum.page.me;

import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.fenrevik.aiyum.data.PoiInteractionDTO;
import com.fenrevik.aiyum.data.PoiListItemDTO;
import com.fenrevik.aiyum.feature.note.NoteSource;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;
import com.fenrevik.aiyum.page.publish.NotePublishActivity;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

final class ReviewPublishTask implements Runnable {
    private final MeFragment.TabController host;
    private final PoiListItemDTO poi;
    private final int position;

    ReviewPublishTask(MeFragment.TabController host, PoiListItemDTO poi, int position) {
        this.host = host;
        this.poi = poi;
        this.position = position;
    }

    @Override
    public void run() {
        MeFragment.TabController controller = host;
        final PoiListItemDTO item = this.poi;
        final int position = this.position;

        Map<String, Object> params = new HashMap<>();
        params.put("button_name", "再次评价");
        params.put("poi_id", item.poiId);
        params.put("module_index", String.valueOf(position));
        // The event is reported before any check, so it is recorded even when the same-day rule or
        // a missing id stops the publish.
        StatisticsReporter.reportPageEvent(controller.host,"b_yum_jgxzm6z8_mc",params, false);

        PoiInteractionDTO interactionInfo = item.poiInteractionInfo;
        // Without interaction info or an add time, the same-day check is skipped and publishing
        // can go ahead.
        if (interactionInfo != null && interactionInfo.addTime != null) {
            long addTime = interactionInfo.addTime;
            long currentTime = System.currentTimeMillis();

            Calendar addCal = Calendar.getInstance();
            addCal.setTimeInMillis(addTime);

            Calendar currentCal = Calendar.getInstance();
            currentCal.setTimeInMillis(currentTime);

            // Both fields are compared in the device's default time zone; day 10 of two different
            // years is not the same day, and neither are 23:50 and 00:10 on the next day.
            boolean isSameDay = addCal.get(Calendar.YEAR) == currentCal.get(Calendar.YEAR) &&
                addCal.get(Calendar.DAY_OF_YEAR) == currentCal.get(Calendar.DAY_OF_YEAR);

            if (isSameDay) {
                controller.showToast("今天已经评价过这家餐厅了哦");
                return;
            }
        }

        String poiId = item.poiId;
        // A null or empty poiId ends the action with no toast.
        if (TextUtils.isEmpty(poiId)) {
            return;
        }

        Log.d("MeFragment", "添加新评价: poiId=" + poiId);

        // requireActivity throws IllegalStateException if the fragment is no longer attached to an
        // activity.
        FragmentActivity activity = controller.host.requireActivity();
        NotePublishActivity.start(activity, NoteSource.ME_PAGE, item.poiId, item.poiName, null);
    }
}
