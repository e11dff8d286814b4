/*
 * Serves as the ApiErrorListener that OneKeyLoginPresenter sets on the login service, turning an
 * API error into a user message, statistics and a log line. onError handles code 2 separately,
 * reporting only a model view. For other non-null errors it preloads plugins, notifies the
 * presenter of the failure unless the code is 101235, and reports the failure outside recommend
 * mode. It then logs error analytics and returns false in every case.
 */
package com.meituan.passport.onekeylogin;

import androidx.fragment.app.FragmentActivity;

import com.dianping.titans.offline.OfflineUtils;
import com.meituan.passport.PluginPreloader;
import com.meituan.passport.RecommendHelper;
import com.meituan.passport.converter.ApiErrorListener;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.ExceptionClassifier;
import com.meituan.passport.plugins.PluginManager;
import com.meituan.passport.utils.LoginAnalytics;
import com.meituan.passport.utils.LoginFinisher;
import com.meituan.passport.utils.PassportLog;
import com.meituan.passport.utils.StatisticsReporter;

import java.util.HashMap;

public final class OperatorLoginErrorHandler implements ApiErrorListener {

    public final String operatorType;
    public final OneKeyLoginPresenter presenter;

    public OperatorLoginErrorHandler(OneKeyLoginPresenter presenter, String operatorType) {
        super();
        this.presenter = presenter;
        this.operatorType = operatorType;
    }

    @Override
    public final boolean onError(ApiException ex, boolean type) {
        // Operator name for analytics, replaced by "-999" when RecommendHelper disallows login.
        String str1 = OperatorLoginUtil.getInstance(presenter.context).getOperatorName(operatorType);
        str1 = !RecommendHelper.getInstance().isLoginAllowed() ? "-999" : str1;
        // A null ex also enters this branch but skips everything inside it, so it reaches only the
        // final log, with empty content.
        if (ex == null || ex.code != 2) {
            if (ex != null) {
                PluginPreloader.preloadPlugins();
                if (ex.code != 101235) {
                    OneKeyLoginPresenter.notifyLoginFail(presenter, ex.getAllMessage(), ex.code);
                }

                if (presenter.fragment != null) {
                    LoginFinisher finisher = LoginFinisher.getInstance();
                    FragmentActivity activity = presenter.fragment.getActivity();
                    int code = ex.code;
                    java.util.Objects.requireNonNull(finisher);
                    if (!RecommendHelper.getInstance().isRecommendMode()) {
                        HashMap<String, Object> map = new HashMap<>();
                        OfflineUtils.putEntries(code, map, "result", "status", "一键登录");
                        map.put("type", "登录");

                        // operator_type comes from the hook at the time of the error, and falls
                        // back to an empty string when there is no hook.
                        if (PluginManager.getInstance().operatorHook != null) {
                            map.put("operator_type", PluginManager.getInstance().operatorHook.getOperatorType());
                        } else {
                            map.put("operator_type", "");
                        }
                        map.put("pagekey", "c_lfb1eao8");

                        StatisticsReporter.reportModelViewWithParams(activity, "b_group_p25cisyq_mv", "c_lfb1eao8", map);
                    }
                }
            }
        } else {
            // Code 2 sends the same model view as the presenter's onFail and skips the failure
            // notice. The analytics below still run.
            StatisticsReporter.reportModelView(presenter.fragment, "b_w6b4hfry", "c_gdkxlx2v");
        }

        //补充统计
        if (ex != null) {
            if (presenter.fragment != null) {
                int code1 = ex.code;
                // logErrorCode runs for every code outside 401 to 405, for example 400 or 406 but
                // not 403.
                if (code1 < 401 || code1 > 405) {
                    LoginAnalytics.getInstance().logErrorCode(presenter.fragment.getActivity(), ex.code, str1, "-999");
                }

                int c2 = ex.code;
                if (c2 < 401 || c2 > 405 && c2 != 121048 && c2 != 101157 && !ExceptionClassifier.isFilteredCode(c2)) {
                    LoginAnalytics.getInstance().logLoginError(presenter.fragment.getActivity(), str1, "-999", ex.code);
                }

            }
        }
        String content = "";
        if (ex != null) content = ex.toString();
        PassportLog.logMessage("com.meituan.passport.onekeylogin.MobileOperatorLoginPresenter.triggerLoginWithMeituan", "login failed", content);
        return false;
    }
}
