package com.fenrevik.aiyum.page.search;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The search page's history board keeps what was searched and forgets a removed keyword. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchHistoryStoreTest {

    @Test
    public void historyIsStoredAndOneKeywordRemoved() {
        SearchHistoryStore store = SearchHistoryStore.INSTANCE;
        store.historyItems.clear();
        store.historyItems.addAll(Arrays.asList("火锅", "甜品", "火锅"));
        store.writeBackToKV();
        assertEquals(Arrays.asList("火锅", "甜品", "火锅"), store.getSearchHistory());

        // Only the first equal entry goes.
        store.removeSearchHistory("火锅");
        assertEquals(Arrays.asList("甜品", "火锅"), store.getSearchHistory());
    }
}
