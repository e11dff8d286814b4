/** Stand-in for the maker's risk-verification SDK: a verification error. */
package com.meituan.android.yoda.retrofit;

public class Error {
    public int code;
    public String message;
    public String requestCode;

    public Error() {
    }

    public Error(int code) {
        this.code = code;
    }

    public Error(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "Error{code=" + code + ", message=" + message + ", requestCode=" + requestCode + "}";
    }
}
