/*
 * Serves as both an RxJava two-argument function and a WishOperation callback, sharing a single
 * untyped target. The target's required class depends on the use. For call, it must be a
 * ChinaMobileLoginService when type is 0 and a OneKeyService otherwise. For onResult, it must be a
 * String poi id. A target of the wrong class fails with a ClassCastException only when the method
 * runs.
 */
package com.meituan.passport.onekeylogin.service;

import com.meituan.passport.service.OneKeyService;
import com.meituan.passport.utils.ApiFactories;
import com.meituan.passport.onekeylogin.model.OperatorLoginRequest;
import com.meituan.passport.pojo.request.WrappedParams;
import com.fenrevik.aiyum.feature.share.H5ShareReceiver;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.operation.WishOperation;

import java.util.Objects;

import rx.functions.Func2;

/**
 * Shared callback: {@code type} selects the request built in {@link #call}; {@link #onResult} logs an H5 result for a poi id.
 */
public final class LoginBranchFunc implements Func2, WishOperation.WishCallback {
    /**
     * Only 0 selects the China Mobile branch; every other value, negatives included, takes the
     * ticket login branch.
     */
    public final int type;
    public final Object target;
    
    public LoginBranchFunc(final Object target, final int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onResult(final boolean success) {
        final String poiId = (String) this.target;
        final H5ShareReceiver receiver = H5ShareReceiver.INSTANCE;
        // The message is a fixed prefix plus one of two fixed words chosen by success, followed by
        // the poi id.
        LogHelper.log("H5ShareReceiver", new StringBuilder("[H5ShareReceiver] H5 \u6dfb\u52a0\u60f3\u53bb").append(success ? "\u6210\u529f" : "\u5931\u8d25").append(": poiId=").append(poiId).toString());
    }
    
    @Override
    public final Object call(final Object o, final Object o2) {
        switch (this.type) {
            case 0: {
                final ChinaMobileLoginService chinaMobileLoginService = (ChinaMobileLoginService) this.target;
                final String str = (String) o;
                final String str2 = (String) o2;
                Objects.requireNonNull(chinaMobileLoginService);
                // The request's phone number goes first and the second argument precedes the
                // first. The three slots that ChinaMobileLoginFunc fills from its constructor are
                // empty strings here.
                return ApiFactories.getUserApi().chinamobileLogin(((OperatorLoginRequest) chinaMobileLoginService.request).phoneNumber.getValue(), str2, str, ((OperatorLoginRequest) chinaMobileLoginService.request).loginToken.getValue(), "", "", "", ((OperatorLoginRequest) chinaMobileLoginService.request).buildParams());
            }
            default: {
                final OneKeyService ticketService = (OneKeyService) this.target;
                final String str3 = (String) o;
                final String str4 = (String) o2;
                Objects.requireNonNull(ticketService);
                // The wrapped parameters and the request's value (cast to String) are passed
                // first, then both arguments in the order received, without the swap used by the
                // type 0 branch.
                return ApiFactories.getAccountApi().ticketLogin(((WrappedParams) ticketService.request).buildParams(), (String) ((WrappedParams) ticketService.request).value.getValue(), str3, str4);
            }
        }
    }
}
