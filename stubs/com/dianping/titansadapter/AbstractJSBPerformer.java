/** Stand-in for the maker's web container: the host's answers to the account, share, pay and device bridge calls. */
package com.dianping.titansadapter;

import com.dianping.titans.js.IJSHandlerDelegate;

public abstract class AbstractJSBPerformer {
    public abstract void getUserInfo(IJSHandlerDelegate<com.dianping.titansmodel.e_2> handlerDelegate);

    public abstract void login(IJSHandlerDelegate<com.dianping.titansmodel.c_2> handlerDelegate);

    public abstract void logout(IJSHandlerDelegate<com.dianping.titansmodel.c_2> handlerDelegate);

    public abstract void bind(com.dianping.titansmodel.apimodel.a apiModel, IJSHandlerDelegate<Object> jsHandler);

    public abstract void share(com.dianping.titansmodel.apimodel.f apiModel,
                               IJSHandlerDelegate<com.dianping.titansmodel.d_2> jsHandler);

    public abstract void pay(com.dianping.titansmodel.apimodel.e_2 payParams, IJSHandlerDelegate<Object> jsHandler);

    public abstract void getFingerprint(com.dianping.titansmodel.apimodel.c_2 apiModel, IJSHandlerDelegate<Object> jsHandler);

    public abstract void getCityInfo(IJSHandlerDelegate<Object> jsHandler);

    public abstract void uploadPhoto(com.dianping.titansmodel.apimodel.g apiModel, IJSHandlerDelegate<Object> jsHandler);
}
