/**
 * Stand-in for the maker's JS bridge custom-API context: wraps a call context and answers through
 * it.
 */
package com.meituan.msi.bean;

import com.meituan.msi.api.IError;

public class MsiCustomContext extends MsiContext {
    private final MsiContext base;

    public MsiCustomContext(final MsiContext base) {
        super(base.getActivity(), base.getApiName(), base.getRequestArgs(), base.getEventDispatcher(),
                new Callback() {
                    @Override
                    public void onSuccess(Object data) {
                        base.onSuccess(data);
                    }

                    @Override
                    public void onError(int status, String message, IError error, Object data) {
                        base.onError(status, message, error, data);
                    }
                });
        this.base = base;
    }

    public MsiContext getBase() {
        return base;
    }

    public Object getFileProvider() {
        return null;
    }

    public Object getAppInfo() {
        return null;
    }

    public void fail() {
        onError(STATUS_ERROR, "fail", null, null);
    }
}
