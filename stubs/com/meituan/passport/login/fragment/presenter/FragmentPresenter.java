/** Stand-in for the maker's passport page presenter: takes the request params, runs the request, lets go of its page. */
package com.meituan.passport.login.fragment.presenter;

import com.meituan.passport.pojo.request.RequestParams;

public interface FragmentPresenter {
    void setParams(RequestParams params);

    void execute();

    void detach();
}
