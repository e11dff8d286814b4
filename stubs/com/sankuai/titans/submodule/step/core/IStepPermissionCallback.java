/** Stand-in for the maker's web container step module: the answer to a step permission check (544: not granted). */
package com.sankuai.titans.submodule.step.core;

public interface IStepPermissionCallback {
    void onSuccess();

    void onFail(int code, String message);
}
