/*
 * Handles a view click by reporting analytics and then running one of three actions on the two
 * payload objects stored at construction. Action 0 closes the login screen after logging which
 * login form was dismissed; action 1 toggles following a dining mate through a per-user task
 * cached on the list view, then tells its listener; any other action reports a recommended-user
 * click on the search page and hands the user to the adapter's callback. The clicked View argument
 * is never read; all state comes from the stored payloads.
 */
package com.meituan.passport;

import android.view.View;

import com.meituan.passport.exception.babel.LoginBiReporter;
import com.meituan.passport.login.LoginEventSink;
import com.meituan.passport.utils.LoginAnalytics;
import com.fenrevik.aiyum.data.DiningMateDTO;
import com.fenrevik.aiyum.data.search.SearchRelatedUserDTO;
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;
import com.fenrevik.aiyum.operation.FollowToggleTask;
import com.fenrevik.aiyum.page.feed.DiningMateListView;
import com.fenrevik.aiyum.page.feed.FollowStatusSyncConsumer;
import com.fenrevik.aiyum.page.search.adapter.SearchAdapterConstants;

import java.util.HashMap;
import java.util.Objects;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

/**
 * Click listener shared by several callers; {@code action} selects which handler runs.
 */
public final class PayloadDispatchClickListener implements View.OnClickListener {
    public final int action;
    public final Object first;
    public final Object second;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Starts true and is cleared in the default branch only when the adapter's search id is
        // empty, which decides whether search_id is reported.
        boolean hasSearchId = true;
        // Action 0 expects (LoginClickTarget, LoginEventSink) and action 1 expects (DiningMateDTO,
        // DiningMateListView). Any other action expects (SearchAdapterConstants, SearchRelatedUserDTO).
        switch (this.action) {
            case 0:
                LoginActivity.LoginDialogHandler loginClickTarget = (LoginActivity.LoginDialogHandler) this.first;
                LoginEventSink loginType = (LoginEventSink) this.second;
                Objects.requireNonNull(loginClickTarget);
                LoginAnalytics loginAnalytics = LoginAnalytics.getInstance();
                LoginActivity loginActivity = loginClickTarget.activity;
                LoginEventSink accountPassword = LoginEventSink.AccountPassword;
                // Reports 3 for the account-password form and 2 for every other login type, with
                // "-999" passed unchanged as the last argument.
                loginAnalytics.report(loginActivity, loginType == accountPassword ? 3 : 2, "-999");
                // The second label likewise picks one of two fixed texts: the account-password one
                // only for AccountPassword, the verification-code one for any other type.
                LoginBiReporter.reportCloseAndBackDefault("关闭", loginType == accountPassword ? "账号密码登录" : "短信-语音验证码登录");
                // Both reports run before the close, while the activity is still open.
                loginClickTarget.activity.closeLogin();
                return;
            case 1:
                DiningMateDTO diningMateDTO = (DiningMateDTO) this.first;
                DiningMateListView diningMateView = (DiningMateListView) this.second;
                String userId = diningMateDTO.yumUserId;
                // The click is reported only for a non-empty user id, and follow_status is always
                // sent as 1 from this branch.
                if (!(userId == null || userId.length() == 0)) {
                    StatisticsReporter.reportPageEvent(diningMateView, "b_yum_d35hkk6n_mc", kotlin.collections.MapsKt.mutableMapOf(new Pair<>("user_id", userId), new Pair<>("follow_status", 1)), false);
                }
                Objects.requireNonNull(diningMateView);
                String followUserId = diningMateDTO.yumUserId;
                // Without a user id there is nothing to follow, so the click ends after the
                // skipped report and the listener is not told.
                if (followUserId != null) {
                    // Reuse one toggle task per user
                    FollowToggleTask followToggleTask = diningMateView.followTasks.get(followUserId);
                    if (followToggleTask == null) {
                        // A new task starts from the view's current follow state for this DTO;
                        // later clicks for the same id reuse the cached task instead of reading
                        // that state again.
                        followToggleTask = new FollowToggleTask(followUserId, diningMateDTO.name, diningMateView.getFollowState(diningMateDTO));
                        diningMateView.followTasks.put(followUserId, followToggleTask);
                    }
                    // The consumer is replaced on every click, before the task runs, so the result
                    // of this click is synced against this click's DTO even when the task was
                    // cached earlier.
                    followToggleTask.consumer = (io.reactivex.functions.Consumer) new FollowStatusSyncConsumer(diningMateView, followUserId, diningMateDTO);
                    followToggleTask.onFollowClicked(diningMateView.getContext());
                    DiningMateListView.UserClickListener userClickListener = diningMateView.userClickListener;
                    // The listener is optional and is told of the follow click only after the
                    // toggle has been started.
                    if (userClickListener != null) {
                        userClickListener.onFollowClick(diningMateDTO);
                        return;
                    }
                    return;
                }
                return;
            default:
                SearchAdapterConstants searchAdapter = (SearchAdapterConstants) this.first;
                SearchRelatedUserDTO searchRelatedUserDTO = (SearchRelatedUserDTO) this.second;
                // Without a statistics page the report is skipped, but the user callback below
                // still runs.
                StatisticsPage statisticsPage = searchAdapter.getStatisticsPage();
                if (statisticsPage != null) {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    // module_index is the index the adapter returns for its recommender module.
                    hashMap.put("module_index", Integer.valueOf(searchAdapter.moduleIndex(SearchAdapterConstants.SearchModule.RECOMMENDER)));
                    String yumUserId = searchRelatedUserDTO.getYumUserId();
                    if (yumUserId == null) {
                        // A missing user id is sent as an empty string, so the user_id key is
                        // always present.
                        yumUserId = "";
                    }
                    hashMap.put("user_id", yumUserId);
                    hashMap.put("keyword", searchAdapter.getKeyword());
                    // Example: an empty search id leaves the map with module_index, user_id and
                    // keyword only; a non-empty one adds search_id as a fourth key.
                    if (searchAdapter.getSearchId().length() <= 0) {
                        hasSearchId = false;
                    }
                    if (hasSearchId) {
                        hashMap.put("search_id", searchAdapter.getSearchId());
                    }
                    StatisticsReporter.reportPageEvent(statisticsPage, "b_yum_bh2pg5yl_mc", hashMap, true);
                }
                Function1 callback = searchAdapter.getOnUserClick();
                // The callback may be unset, in which case the click only produces the report.
                if (callback != null) {
                    callback.invoke(searchRelatedUserDTO);
                    return;
                }
                return;
        }
    }

    /**
     * The two payloads fill first and second in the order the casts in onClick expect; action
     * comes last.
     */
    public PayloadDispatchClickListener(Object obj, Object obj2, int action) {
        this.action = action;
        this.first = obj;
        this.second = obj2;
    }
}
