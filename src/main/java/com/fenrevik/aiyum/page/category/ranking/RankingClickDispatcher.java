/*
 * Click listener that handles three actions, chosen by an action code. Each action reads its own
 * target and argument types. Action 0 toggles following a POI on a ranking item, action 1 toggles
 * following a dining mate, and any other action forwards a dish suggestion. Mismatched types throw
 * ClassCastException on click.
 */
package com.fenrevik.aiyum.page.category.ranking;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.fenrevik.aiyum.data.DiningMateDTO;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;
import com.fenrevik.aiyum.operation.FollowToggleTask;
import com.fenrevik.aiyum.operation.OneKeyLoginController;
import com.fenrevik.aiyum.page.feed.DiningMateListView;
import com.fenrevik.aiyum.page.feed.FollowStatusSyncConsumer;
import com.fenrevik.aiyum.page.publish.DishSuggestBar;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class RankingClickDispatcher implements View.OnClickListener {
    public final int action;
    public final Object argument;
    public final Object target;

    /**
     * Parameters arrive in the order target, argument, action.
     */
    public RankingClickDispatcher(Object obj, Object obj2, int i) {
        this.action = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                RankingItemView rankingItemView = (RankingItemView) this.target;
                String poiId = (String) this.argument;
                Context context = rankingItemView.getContext();
                CategoryRankingActivity categoryRankingActivity = null;
                Activity activity = context instanceof Activity ? (Activity) context : null;
                // A view whose context is not an Activity ignores the click, because the follow
                // step needs an Activity to start from.
                if (activity != null) {
                    Boolean isFollowed = rankingItemView.isFavorite();
                    // inverse of the current follow state
                    int followStatus = (isFollowed != null && isFollowed.booleanValue() ? 1 : 0) ^ 1;
                    Pair[] pairs = new Pair[3];
                    pairs[0] = new Pair<>("follow_status", followStatus);
                    pairs[1] = new Pair<>("poi_id", poiId);
                    pairs[2] = new Pair<>("module_index", -1);
                    Map map = MapsKt.mutableMapOf(pairs);
                    Context itemContext = rankingItemView.getContext();
                    // Statistics are reported only when the item sits inside the ranking activity.
                    // The follow step below runs either way.
                    if (itemContext instanceof CategoryRankingActivity) {
                        categoryRankingActivity = (CategoryRankingActivity) itemContext;
                    }
                    if (categoryRankingActivity != null) {
                        StatisticsReporter.reportPageEvent(categoryRankingActivity, "b_yum_dt7kp3xd_mc", map, true);
                    }
                    // The item's operation controller may be absent, and then no follow step
                    // starts.
                    OneKeyLoginController followTask = rankingItemView.getOperationItem();
                    if (followTask != null) {
                        followTask.startLogin(activity);
                    }
                }
                return;
            }
            case 1: {
                DiningMateDTO diningMateDTO = (DiningMateDTO) this.target;
                DiningMateListView diningMateListView = (DiningMateListView) this.argument;
                String str = diningMateDTO.yumUserId;
                // Users with a null or empty id are not reported. The follow_status value is
                // always 0 here, whatever the current state.
                if (str != null && str.length() != 0) {
                    Pair[] pairs = new Pair[2];
                    pairs[0] = new Pair<>("user_id", str);
                    pairs[1] = new Pair<>("follow_status", 0);
                    StatisticsReporter.reportPageEvent(diningMateListView, "b_yum_d35hkk6n_mc", MapsKt.mutableMapOf(pairs), false);
                }
                String userId = diningMateDTO.yumUserId;
                // An empty id passes this null check, so it still gets a follow task and triggers
                // the listener.
                if (userId != null) {
                    // one follow task per user, reused across clicks
                    FollowToggleTask userFollowTask = diningMateListView.followTasks.get(userId);
                    if (userFollowTask == null) {
                        // A new task is seeded with the user's current follow state from the list
                        // view and cached under the user id.
                        userFollowTask = new FollowToggleTask(userId, diningMateDTO.name, diningMateListView.getFollowState(diningMateDTO));
                        diningMateListView.followTasks.put(userId, userFollowTask);
                    }
                    // The consumer is replaced on every click, so a cached task always reports
                    // back for the dining mate of the latest click.
                    userFollowTask.consumer = (io.reactivex.functions.Consumer) new FollowStatusSyncConsumer(diningMateListView, userId, diningMateDTO);
                    userFollowTask.onFollowClicked(diningMateListView.getContext());
                    DiningMateListView.OnFollowListener followListener = diningMateListView.followListener;
                    // The list's follow listener is notified right after the follow click is
                    // started, without waiting for its result.
                    if (followListener != null) {
                        followListener.onFollow(diningMateDTO);
                    }
                }
                return;
            }
            default:
                // Passes the tapped suggestion text to the bar's static click handler.
                DishSuggestBar.onSuggestionClick((DishSuggestBar) this.target, (String) this.argument);
                return;
        }
    }
}
