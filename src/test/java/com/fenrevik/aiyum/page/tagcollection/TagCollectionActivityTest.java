package com.fenrevik.aiyum.page.tagcollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrevik.aiyum.AppStart;
import com.fenrevik.aiyum.app.EntryActivity;
import com.fenrevik.aiyum.foundation.portal.YumPortal;
import com.fenrevik.aiyum.page.feed.FeedSubFragment;
import com.fenrevik.aiyum.page.feedhistory.POIFeedHistoryActivity;
import com.fenrevik.aiyum.page.topic.TopicActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** iyum://tagCollection, topic and poiFeedHistory each list the cards or notes of their tag, topic or POI. */
@RunWith(RobolectricTestRunner.class)
public class TagCollectionActivityTest {

    /** Logs out as the settings page does, so the next test in this JVM starts logged out. */
    @After
    public void logOut() {
        AppStart.logOut();
    }

    @Test
    public void tagTopicAndPoiHistoryListTheirCards() throws Exception {
        AppStart.login("tagfan");
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).get();

        TagCollectionActivity tag = open(entry, "iyum://tagCollection?tagName=火锅", TagCollectionActivity.class);
        AppStart.await(() -> findList(tag).getAdapter().getItemCount() == 3); // header, the one hotpot POI, footer

        TopicActivity topic = open(entry, "iyum://topic?topicName=羊肉", TopicActivity.class);
        FeedSubFragment feed = (FeedSubFragment) topic.getSupportFragmentManager()
                .findFragmentById(com.fenrevik.aiyum.R.id.content_container);
        AppStart.await(() -> feed.getView() != null && findList(feed.getView()).getAdapter().getItemCount() > 0);

        POIFeedHistoryActivity history = open(entry, "iyum://poiFeedHistory?poiId=p1&userId=101", POIFeedHistoryActivity.class);
        AppStart.await(() -> findList(history).getAdapter().getItemCount() == 1);
        // Another user's history there: 小满 (102) wrote nothing about it.
        POIFeedHistoryActivity other = open(entry, "iyum://poiFeedHistory?poiId=p1&userId=102", POIFeedHistoryActivity.class);
        AppStart.await(() -> !other.isLoading());
        assertEquals(0, findList(other).getAdapter().getItemCount());
    }

    private static <T extends Activity> T open(Activity from, String url, Class<T> screen) {
        YumPortal.openUrl(from, url);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getData().toString().startsWith(Uri.parse(url).getScheme()));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static RecyclerView findList(Activity activity) {
        return findList(activity.getWindow().getDecorView());
    }

    private static RecyclerView findList(android.view.View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
