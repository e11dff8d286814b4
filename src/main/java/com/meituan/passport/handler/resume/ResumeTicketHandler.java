/** Stand-in for the maker's passport ticket resume step (a third-party login asking for the user ticket): the sign-in service refuses third-party logins, so each error goes on to the next handler. */
package com.meituan.passport.handler.resume;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.pojo.User;

import rx.Observable;

public final class ResumeTicketHandler extends BaseResumeHandler<User> {
    public final String loginType;
    public final String userTicket;

    public ResumeTicketHandler(FragmentActivity activity, String loginType, String userTicket) {
        super(activity);
        this.loginType = loginType;
        this.userTicket = userTicket;
    }

    @Override
    public Observable<User> resumeOnError(ApiException baseException, FragmentActivity activity) {
        return Observable.error(baseException);
    }
}
