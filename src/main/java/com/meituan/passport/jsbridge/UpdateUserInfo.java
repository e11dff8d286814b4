/*
 * JS bridge handler that a web page calls after the user's data changes. With a logged-in user it
 * requests all user fields with the current token and hands the reply to UserInfoCallback. With no
 * user it only preloads plugins. In both cases the page gets its callback at once, before any
 * request finishes.
 */
package com.meituan.passport.jsbridge;

import android.app.Activity;
import android.content.Context;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.passport.AppContextHolder;
import com.meituan.passport.UserCenter;
import com.meituan.passport.UserInfoCallback;
import com.meituan.passport.PluginPreloader;
import com.meituan.passport.pojo.User;
import com.meituan.passport.utils.ApiFactories;

import java.lang.ref.WeakReference;

/**
 * H5 通知登录用户数据更新
*/
public class UpdateUserInfo extends BaseJsHandler {

    @Override
    public void exec() {
        if (jsHost() == null || jsHost().getActivity() == null){
            return;
        }
        Context context = jsHost().getContext();
        AppContextHolder appContextHolder;
        // Creates the shared AppContextHolder lazily under the class lock, so two handlers running
        // at once cannot both create it; an existing holder is reused as is.
        synchronized (AppContextHolder.class) {
            if (AppContextHolder.instance == null) {
                AppContextHolder.instance = new AppContextHolder(context);
            }
            appContextHolder = AppContextHolder.instance;
        }
        Activity activity = jsHost().getActivity();
        UserCenter userCenter = UserCenter.getInstance(appContextHolder.context);
        if (!userCenter.isLogin()){
            PluginPreloader.preloadPlugins();
        } else {
            String accessToken = userCenter.getUser().token;
            // The activity is passed weakly so the pending request does not keep it alive.
            WeakReference<Activity> activityReference = new WeakReference<>(activity);
            ApiFactories.getOpenApi().updateUser(accessToken, User.ALL_USER_FIELDS_KEYS, 0).enqueue(
                    new UserInfoCallback(appContextHolder, accessToken, activityReference, userCenter));
        }
        jsCallback();
    }

    @Override
    public String getSignature() {
        return "fFsP4/k1WbETDT+JP+5JbAZpabiGtRgNfOGDzXH9tjJfqsFFIvhMivsWDZLZ2dfBTuurTifK9f3sWIGyVTqrBA==";
    }

}
