package com.fenrevik.aiyum.page.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.fenrevik.aiyum.AppStart;
import com.fenrevik.aiyum.app.EntryActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** iyum://search suggests while typing, shows restaurant, album and user tabs, and keeps the keyword in history. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @After
    public void logOut() {
        AppStart.logOut();
    }

    @Test
    public void suggestionsTabbedResultsAndHistory() throws Exception {
        AppStart.login("f3-search");
        SearchActivity search = open();
        search.searchInput.setText("甜品");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        AppStart.await(() -> search.adapter.getItemCount() > 0);
        assertEquals(View.VISIBLE, search.suggestionRecyclerView.getVisibility());
        assertNotNull(find(search.suggestionRecyclerView, "弄堂甜品"));

        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        SearchResultFragment result = (SearchResultFragment) search.getSupportFragmentManager()
                .findFragmentById(search.fragmentContainer.getId());
        assertEquals("甜品", result.getQuery());
        showTab(result, 1, () -> !result.getRestaurantFragment().adapter.getItems().isEmpty());
        assertNotNull(find(result.getRestaurantFragment().getRecyclerView(), "弄堂甜品"));
        showTab(result, 2, () -> !result.getAlbumFragment().adapter.getAlbums().isEmpty());
        assertEquals("上海甜品清单", result.getAlbumFragment().adapter.getAlbums().get(0).title);
        showTab(result, 3, () -> !result.getUserFragment().adapter.getItems().isEmpty());
        assertNotNull(find(result.getUserFragment().getRecyclerView(), "小满"));
        // 小伙伴推荐 lists the notes that hold the word: none of them says 甜品.
        SearchResultRecommendFragment notes = result.getRecommendFragment();
        showTab(result, 4, () -> notes.getEmptyView() != null
                && (notes.getEmptyView().getVisibility() == View.VISIBLE || !notes.adapter.getItems().isEmpty()));
        assertEquals(0, notes.adapter.getItems().size());

        search.finish();
        SearchActivity again = open();
        assertTrue(again.searchBoardView.getHistoryItems().contains("甜品"));
        assertNotNull(find(again.searchBoardView, "甜品"));
    }

    @Test
    public void resultPagesStayInUseAfterTheScreenIsRecreated() throws Exception {
        AppStart.login("f3-search");
        ActivityController<SearchActivity> controller =
                Robolectric.buildActivity(SearchActivity.class, open().getIntent()).setup();
        controller.get().searchInput.setText("甜品");
        controller.get().searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        SearchActivity search = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        SearchResultFragment result = (SearchResultFragment) search.getSupportFragmentManager()
                .findFragmentById(search.fragmentContainer.getId());
        showTab(result, 1, () -> !result.getRestaurantFragment().adapter.getItems().isEmpty());
        assertNotNull(find(result.getRestaurantFragment().getRecyclerView(), "弄堂甜品"));
    }

    /** Opens iyum://search as a link to the app and builds the page it starts, its input focused. */
    private static SearchActivity open() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("iyum://search"));
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class, link).setup().get();
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        return search;
    }

    /** Taps the tab as the user does and waits for its list to fill from the server. */
    private static void showTab(SearchResultFragment result, int index, java.util.function.BooleanSupplier loaded) {
        result.getTabLayout().getTabAt(index).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        AppStart.await(loaded);
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
