/*
 * Maps recommend-login API error codes to UI side effects such as dialogs, error displays and
 * jumps to the normal login page. It then rethrows the error, so downstream subscribers still
 * fail. Outside recommend mode it only rethrows, and a null exception becomes an ApiException with
 * code -999.
 */
package com.meituan.passport.handler.resume.recommend;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.RecommendHelper;
import com.meituan.passport.RecommendUserManager;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.babel.BabelConstants;
import com.meituan.passport.handler.resume.BaseResumeHandler;
import com.meituan.passport.utils.LoginAnalytics;
import com.meituan.passport.utils.LoginUtils;
import com.meituan.passport.utils.PassportLog;
import com.meituan.passport.utils.StatisticsReporter;
import com.meituan.passport.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Observable;
import rx.subjects.PublishSubject;

public final class LoginCommonErrorResumeHandler<T> extends BaseResumeHandler<T> {
    /**
     * Taken from the recommend bean at construction in recommend mode and 0 otherwise; used to
     * delete that stored recommend user on codes 101307 and 101309.
     */
    public long userId;

    public LoginCommonErrorResumeHandler(FragmentActivity activity) {
        super(activity);
        PublishSubject.create();
        if (RecommendHelper.getInstance().isRecommendMode()) {
            this.userId = RecommendHelper.getInstance().recommendBean.userId;
        }
    }

    @Override // com.meituan.passport.handler.resume.BaseResumeHandler
    public final Observable<T> resumeOnError(ApiException e, final FragmentActivity activity) {
        PassportLog.logMessage("LoginCommonErrorResumeHandler.errorResume", "exception = " + (e != null ? e.toString() : ""),
                new StringBuilder("isMainThread = ").append(Utils.isMainThread()).toString());
        if (!RecommendHelper.getInstance().isRecommendMode()) {
            return Observable.error(e);
        }
        if (e == null) {
            // Replacing null keeps the code checks below from failing and gives subscribers a
            // concrete error.
            return Observable.error(new ApiException("-999", -999, "-999"));
        }
        int code = e.code;
        ArrayList<String> codeList = BabelConstants.codeList;
        if (code == 101304) {
            LoginUtils.showLoginOtherAccountDialog(activity, e);
        } else if (code != 101308 && code != 101310) {
            // 101307 and 101309 leave recommend login and remove the stored recommend user for
            // userId.
            if (code != 101309 && code != 101307) {
                if (code == 101000) {
                    // 101000 tags the error with an extra message before jumping to normal login.
                    e.setExtraMessage("recommend.system.error");
                    RecommendHelper.getInstance().jumpToNormalLogin(activity);
                } else if (code == 101302) {
                    RecommendHelper.getInstance().showErrorAndJump(activity, e.getMessage());
                } else if (code == 101311) {
                    LoginAnalytics analytics = LoginAnalytics.getInstance();
                    HashMap<String, Object> map = new HashMap<>();
                    analytics.addCommonParams(map, "-999");
                    StatisticsReporter.reportModelViewWithParams(activity, "b_group_gvmk8tg3_mv", "c_edycunb", map);
                    RecommendHelper.getInstance().showErrorAndJump(activity, e.getMessage());
                }
            } else {
                RecommendHelper.getInstance().jumpToNormalLogin(activity);
                RecommendUserManager.getInstance().deleteRecommendUser(this.userId);
            }
        } else {
            Utils.runOnUiThread(new ShowErrorToastTask(activity, e));
        }
        // Every handled code still ends here, so the side effects never replace the error.
        return Observable.error(e);
    }
}
