package com.fenrevik.aiyum.page.finduser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.fenrevik.aiyum.AppStart;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.app.MainActivity;
import com.fenrevik.aiyum.data.finduser.EpicureRankCategoryDTO;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Find people (MainActivity tab 1, FindUserFragment) shows ranking category tabs with paged user cards. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-xxhdpi")
public class FindUserFragmentTest {

    /** Accounts registered so the ranking holds more than one page (20 cards); removed afterwards. */
    private final List<String> extraUsers = new ArrayList<>();

    private static JsonObject api(String pathAndQuery) throws Exception {
        try (Reader in = new InputStreamReader(new URL(AppStart.api().baseUrl() + pathAndQuery).openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("data");
        }
    }

    @After
    public void removeExtraUsers() throws Exception {
        for (String id : extraUsers) {
            api("/api/user/destroy?yumUserId=" + id);
        }
    }

    @Test
    public void categoryTabsWithPagedUserCards() throws Exception {
        AppStart.login("find09");
        for (int i = 0; i < 20; i++) {
            extraUsers.add(api("/api/user/login?mtUserId=j09-" + i).get("yumUserId").getAsString());
        }

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.tab_recommender).performClick();
        FindUserFragment find = (FindUserFragment) main.fragments[1];
        AppStart.await(() -> find.isAdded() && find.getCurrentRecyclerView() != null && !cards(find).isEmpty());
        assertEquals(20, cards(find).size());
        List<EpicureRankCategoryDTO> categories = find.getViewModel().getState().getValue().getPage().getCategories();
        assertTrue(categories.size() > 1);

        // Scrolling to the end of the list loads the next page.
        find.getCurrentRecyclerView().scrollBy(0, 100000);
        AppStart.await(() -> cards(find).size() > 20);

        // The second category tab shows its own ranking.
        FindUserCategoryTabs tabs = null;
        ViewGroup root = (ViewGroup) find.getView();
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof FindUserCategoryTabs) {
                tabs = (FindUserCategoryTabs) child;
            }
        }
        assertEquals(categories.size(), tabs.getTabViews().size());
        tabs.getTabViews().get(1).performClick();
        AppStart.await(() -> find.getCurrentCategoryId() == 1 && find.getCurrentRecyclerView() != null && !cards(find).isEmpty());
        assertTrue(cards(find).size() < 20);
        controller.destroy();
    }

    private static List<?> cards(FindUserFragment find) {
        return ((FindUserAdapter) find.getCurrentRecyclerView().getAdapter()).getItems();
    }
}
