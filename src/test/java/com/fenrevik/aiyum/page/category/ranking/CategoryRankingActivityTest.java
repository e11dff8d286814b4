package com.fenrevik.aiyum.page.category.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrevik.aiyum.AppStart;
import com.fenrevik.aiyum.app.EntryActivity;
import com.fenrevik.aiyum.data.RankPoiInfoDTO;
import com.fenrevik.aiyum.foundation.portal.YumPortal;
import com.fenrevik.aiyum.page.category.map.CategoryMapController;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J28: iyum://categoryRankList shows the ranked POIs under filter tabs; its map button pins them on the category map. */
@RunWith(RobolectricTestRunner.class)
public class CategoryRankingActivityTest {

    /** Logs out as the settings page does, so the next test in this JVM starts logged out. */
    @After
    public void logOut() {
        AppStart.logOut();
    }

    @Test
    public void rankedListWithFilterTabsThenTheMap() throws Exception {
        AppStart.login("ranker");
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).get();
        YumPortal.openUrl(entry, "iyum://categoryRankList?rankId=火锅");
        Intent intent = shadowOf(entry).getNextStartedActivity();
        CategoryRankingActivity ranking = Robolectric.buildActivity(CategoryRankingActivity.class, intent).setup().get();

        AppStart.await(() -> ranking.getCompletedTabKeys().contains(""));
        assertEquals("全部", ranking.getTabs().get(0).getName());
        assertEquals("东城", ranking.getTabs().get(1).getName());
        List<RankPoiInfoDTO> ranked = ranking.getRankingsByTab().get("");
        assertEquals(1, ranked.size());
        assertEquals("胡同涮肉", ranked.get(0).getPoiInfo().poiName);

        View mapButton = find(ranking.getWindow().getDecorView(), "地图");
        assertNotNull(mapButton);
        mapButton.performClick();
        Intent mapIntent = shadowOf(ranking).getNextStartedActivity();
        CategoryMapController map = Robolectric.buildActivity(CategoryMapController.class, mapIntent).setup().get();
        AppStart.await(() -> map.pinMarkers.containsKey("p1"));
        assertNotNull(map.pinMarkers.get("p1").clusterMarker);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
