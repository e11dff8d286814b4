/*
 * Reports a risk-deny API error as a BI event carrying its error code, then always re-emits the
 * same error, so this handler never recovers from anything and only adds reporting.
 */
package com.meituan.passport.handler.resume.recommend;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.ExceptionClassifier;
import com.meituan.passport.exception.babel.LoginBiReporter;
import com.meituan.passport.handler.resume.BaseResumeHandler;

import java.util.Map;

import rx.Observable;

public final class RiskDenyResumeHandler<T> extends BaseResumeHandler<T> {
    public RiskDenyResumeHandler(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public final Observable<T> resumeOnError(ApiException e, FragmentActivity activity) {
        // The instanceof test is true for any non-null e, so it only keeps a null e out of the
        // reporting step.
        if (e instanceof ApiException){
            if (ExceptionClassifier.isRiskDeny(e)) {
                Map<String, Object> map = LoginBiReporter.buildBaseMap();
                map.put("errorCode", ((ApiException) e).code);
                LoginBiReporter.sendEvent("biz_passport_user_has_risk_and_deny", map, 1f, map);
            }
        }

        // Reached for every error, reported or not.
        return Observable.error(e);
    }
}
