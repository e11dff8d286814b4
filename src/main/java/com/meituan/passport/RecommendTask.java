/*
 * Records the session's user for recommendation: adds it with the value 1200 when recommendEnabled
 * is set, and otherwise updates the existing entry.
 */
package com.meituan.passport;

public final class RecommendTask implements Runnable {
    public final UserSessionManager session;

    public RecommendTask(UserSessionManager userSessionManager) {
        this.session = userSessionManager;
    }

    @Override
    public final void run() {
        if (this.session.recommendEnabled) {
            RecommendUserManager.getInstance().addRecommendUser(this.session.user, 1200);
        } else {
            RecommendUserManager.getInstance().updateRecommendUser(this.session.user);
        }
    }
}
