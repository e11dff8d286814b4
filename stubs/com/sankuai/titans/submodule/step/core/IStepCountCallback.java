/** Stand-in for the maker's web container step module: the answer to a step count (today's steps, or an error code). */
package com.sankuai.titans.submodule.step.core;

public interface IStepCountCallback {
    void onSuccess(int count);

    void onFail(int code, String message);
}
