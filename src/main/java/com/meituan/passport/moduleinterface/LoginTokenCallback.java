/*
 * Reports the outcome of a token check request to IsLoginMonitorUtils. A response carrying a user
 * with a non-zero id reports 2. An ApiException with a code from 401 to 405 reports 1.
 */
package com.meituan.passport.moduleinterface;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.pojo.User;
import com.meituan.passport.utils.IsLoginMonitorUtils;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseCollector;

public final class LoginTokenCallback implements ResponseCollector<User> {
    @Override // com.sankuai.meituan.retrofit2.ResponseCollector
    public final void onFailure(Call<User> call, Throwable throwable) {
        // Looks for the ApiException either as the throwable itself or as its direct cause.
        // Anything else, including null, is not reported.
        ApiException apiException = throwable instanceof ApiException ? (ApiException) throwable : (throwable == null || !(throwable.getCause() instanceof ApiException)) ? null : (ApiException) throwable.getCause();
        if (apiException != null) {
            int code = apiException.code;
            apiException.getMessage();
            // Only codes 401 to 405 get past this check; codes 400 and 406 both return here
            // without reporting.
            if (code <= 400 || code >= 406) {
                return;
            }
            IsLoginMonitorUtils.reportTokenCheck(1);
        }
    }

    @Override // com.sankuai.meituan.retrofit2.ResponseCollector
    public final void onResponse(Call<User> call, Response<User> response) {
        if (response != null && response.isSuccessful() && response.body() != null && response.body().id != 0) {
            IsLoginMonitorUtils.reportTokenCheck(2);
        }
    }
}
