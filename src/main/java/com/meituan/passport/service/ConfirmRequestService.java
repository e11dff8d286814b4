package com.meituan.passport.service;

import com.meituan.passport.handler.resume.BindedResumeHandler;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.DeviceParams;

/**
 * A login that the user may confirm after error 101055 (the account is bound elsewhere).
 * BindedResumeHandler shows the dialog; ActionCallbackHandler adds the user's "confirm" choice to
 * the device params and sends the request again.
 */
public abstract class ConfirmRequestService extends BaseLoginService<DeviceParams, User>
        implements BindedResumeHandler.BindedCallback {

    /** The device params the confirmed request is sent with. */
    public final DeviceParams getParams() {
        return this.request;
    }
}
