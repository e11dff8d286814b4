/** Stand-in for the maker's passport common-operation service interface: what the host asks of passport when a request finds the login gone (code 401 ...). */
package com.meituan.passport.standard.interfaces;

public interface IPassportOperationProvider {
    void showLoginTipsDialog(int code);
}
