package com.fenrevik.aiyum.page.category.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrevik.aiyum.AppStart;
import com.fenrevik.aiyum.app.EntryActivity;
import com.fenrevik.aiyum.data.RankPoiInfoDTO;
import com.fenrevik.aiyum.feature.note.NoteService;
import com.fenrevik.aiyum.feature.note.PublishRequestData;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;
import com.fenrevik.aiyum.foundation.portal.YumPortal;
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils;
import com.fenrevik.aiyum.page.category.map.CategoryMapController;
import com.fenrevik.aiyum.page.category.recommender.CategoryRecommenderIntroActivity;
import com.fenrevik.aiyum.page.personalranking.PersonalRankingActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * iyum://categoryRankList shows the ranked POIs under filter tabs, with the recommenders' banner that opens their
 * introduction; its map button pins them on the category map. iyum://personalRanking lists the places the user reviewed.
 */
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
        // the header: the ranking's date, and its recommenders' banner, which opens their introduction
        assertEquals("2026年11月", ranking.locationLabel.getText().toString());
        View banner = find(ranking.getWindow().getDecorView(), "1位美食家推荐 ›");
        assertNotNull(banner);
        ((View) banner.getParent()).performClick();
        ActivityController<CategoryRecommenderIntroActivity> introPage = Robolectric.buildActivity(
                CategoryRecommenderIntroActivity.class, shadowOf(ranking).getNextStartedActivity()).create().start().postCreate(null).resume();
        CategoryRecommenderIntroActivity intro = introPage.get();
        // counts the grid's layouts; a page that never settles is stopped (its grid hidden) at 50 rather than hang the test
        int[] layouts = {0};
        intro.collectionView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            if (++layouts[0] == 50) v.setVisibility(View.GONE);
        });
        introPage.visible();
        AppStart.await(() -> !intro.getAuthors().isEmpty());
        assertTrue(intro.collectionView.getHeight() > 0);
        assertTrue("layouts: " + layouts[0], layouts[0] < 50);

        View mapButton = find(ranking.getWindow().getDecorView(), "地图");
        assertNotNull(mapButton);
        mapButton.performClick();
        Intent mapIntent = shadowOf(ranking).getNextStartedActivity();
        CategoryMapController map = Robolectric.buildActivity(CategoryMapController.class, mapIntent).setup().get();
        AppStart.await(() -> map.pinMarkers.containsKey("p1"));
        assertNotNull(map.pinMarkers.get("p1").clusterMarker);
    }

    @Test
    public void personalRankingListsMyPlaces() throws Exception {
        AppStart.login("myranking");
        PublishRequestData note = new PublishRequestData();
        note.poiId = "p2";
        note.noteBody = "水煮鱼够麻够辣。";
        note.spoonCount = 2;
        assertTrue(YumNetworkService.create(NoteService.class).addNote(note).execute().isSuccessful());

        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).get();
        YumPortal.openUrl(entry, "iyum://personalRanking");
        PersonalRankingActivity page = Robolectric.buildActivity(PersonalRankingActivity.class,
                shadowOf(entry).getNextStartedActivity()).setup().get();
        // the header card, the sort bar and the rows are laid out
        AppStart.await(() -> !page.adapter.getItems().isEmpty() && page.recycler.getChildCount() > 2);
        assertEquals(1, page.adapter.getItems().size());
        assertEquals("川味小馆", page.adapter.getItems().get(0).getSourceData().getPoiInfo().getName());
        // the title bar holds its back button below the status bar
        View back = (View) page.navbar.backImage.getParent();
        assertTrue(page.navbar.getHeight() >= SystemBarUtils.getStatusBarHeight(page) + back.getHeight());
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
