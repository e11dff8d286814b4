/*
 * Reports a statistics click event for one recommended user, using the parameters the activity
 * builds for that user. It is a Kotlin Function0 that returns Unit.
 */
package com.fenrevik.aiyum.page.recommendfollow;

import com.fenrevik.aiyum.data.RecommendFollowUserDTO;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 跟踪类（用于记录推荐关注用户的曝光）
 *
 */
public final class FollowTrackingAction implements Function0<Unit> {
    public final RecommendFollowUserDTO user;
    public final RecommendFollowActivity activity;

    public FollowTrackingAction(RecommendFollowActivity activity, RecommendFollowUserDTO user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public final Unit invoke() {
        // The activity, not this class, decides which fields of the user go into the event
        // parameters.
        StatisticsReporter.reportClick(activity, "b_yum_40yk9fgz_mv", activity.buildClickParams(user));
        return Unit.INSTANCE;
    }
}
