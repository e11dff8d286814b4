/** Stand-in for the maker's passport page presenter: takes the request params, runs the request, lets go of its page. */
package com.meituan.passport.login.fragment.presenter;

import com.meituan.passport.pojo.request.MobileParams2;

public interface FragmentPresenter {
    void setParams(MobileParams2 params);

    void execute();

    void detach();
}
