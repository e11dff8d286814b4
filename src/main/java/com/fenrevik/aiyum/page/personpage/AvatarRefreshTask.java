/*
 * Refreshes the person page avatar from the login state: a logged-in user's current info goes to
 * the activity, otherwise the default avatar drawable is shown.
 */
package com.fenrevik.aiyum.page.personpage;

import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.data.UserInfoDTO;
import com.fenrevik.aiyum.feature.AccountManager;
import com.fenrevik.aiyum.foundation.log.LogHelper;

/**
 * 头像刷新任务 Runnable
 *
 * <p>逻辑：根据登录状态更新用户信息。登录态 → 使用当前用户信息；未登录 → 加载默认头像。</p>
 */
public final class AvatarRefreshTask implements Runnable {

    /**
     * Page whose avatar is refreshed; run touches its views, so the task must be posted to the
     * main thread.
     */
    public final MePageActivity activity;

    public AvatarRefreshTask(MePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (AccountManager.INSTANCE.isLoggedIn()) {
            // 用户已登录，获取用户信息并更新
            UserInfoDTO userInfo = AccountManager.INSTANCE.getUserInfo();
            activity.updateAvatar(userInfo);
        } else {
            // 用户未登录，记录日志并加载默认头像
            LogHelper.log("MePageActivity", "用户未登录，使用默认用户信息");
            activity.avatarView.setImageResource(R.drawable.default_avatar);
        }
    }
}
