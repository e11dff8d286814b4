/** Stand-in for the maker's passport listener of the operator pre-login outcome (registered while a one-key page waits for it). */
package com.meituan.passport.interfaces;

public interface OperatorLoginCallback {
    void onSuccess();

    void onFail();
}
