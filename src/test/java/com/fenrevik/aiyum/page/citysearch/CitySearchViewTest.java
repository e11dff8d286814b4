package com.fenrevik.aiyum.page.citysearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrevik.aiyum.AppStart;
import com.fenrevik.aiyum.app.MainActivity;
import com.fenrevik.aiyum.data.PoiCardVO;
import com.fenrevik.aiyum.feature.CityCache;
import com.fenrevik.aiyum.page.home.HomeFeedFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The home top bar's city opens the city picker; a hot city, then a searched city, becomes the
 * current city and the home feed reloads with that city's POIs.
 */
@RunWith(RobolectricTestRunner.class)
public class CitySearchViewTest {

    @Test
    public void choosingCityReloadsHome() throws Exception {
        AppStart.login("city");
        AppStart.locatedAt(39.937, 116.403);
        CityCache.setSelectedCity(null);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        HomeFeedFragment home = (HomeFeedFragment) main.fragments[0];
        AppStart.await(() -> home.adapter.poiCards != null && !home.adapter.poiCards.isEmpty());

        // The hot list: 上海 (id 10).
        CitySearchView picker = openPicker(main, home);
        AppStart.await(() -> picker.contentView.hotCityAdapter.getItemCount() == 2);
        RecyclerView grid = hotGrid(picker);
        assertNotNull(grid);
        layout(picker);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertHomeIn(home, 10, "上海", "弄堂甜品");

        // The search: 广州 (id 20).
        CitySearchView search = openPicker(main, home);
        search.searchBar.setText("广州");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AppStart.await(() -> search.searchResultsTableView.getAdapter().getItemCount() == 1);
        layout(search);
        search.searchResultsTableView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertHomeIn(home, 20, "广州", "老广早茶");
        controller.destroy();
    }

    private static CitySearchView openPicker(MainActivity main, HomeFeedFragment home) {
        home.topBar.locationView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = main.findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (content.getChildAt(i) instanceof CitySearchView) {
                return (CitySearchView) content.getChildAt(i);
            }
        }
        throw new AssertionError("city picker not shown");
    }

    private static RecyclerView hotGrid(CitySearchView picker) {
        ViewGroup column = (ViewGroup) picker.contentView.getChildAt(0);
        for (int i = 0; i < column.getChildCount(); i++) {
            if (column.getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) column.getChildAt(i);
            }
        }
        return null;
    }

    private static void layout(View view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2400);
    }

    private static void assertHomeIn(HomeFeedFragment home, int cityId, String cityName, String poiName) {
        AppStart.await(() -> home.adapter.poiCards != null && home.adapter.poiCards.size() == 1
                && poiName.equals(home.adapter.poiCards.get(0).getPoi().getName()));
        assertEquals(Integer.valueOf(cityId), CityCache.getCurrentCity().cityId);
        assertEquals(cityName, home.topBar.locationText.getText().toString());
        for (PoiCardVO card : home.adapter.poiCards) {
            assertEquals(cityName, card.getPoi().getCityName());
        }
    }
}
