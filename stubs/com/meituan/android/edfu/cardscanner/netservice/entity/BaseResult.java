/** Stand-in for the maker's card-scanner SDK: the reply of the recognition service (code 0 is success). */
package com.meituan.android.edfu.cardscanner.netservice.entity;

public class BaseResult {
    private int code;
    private String message;
    private Object result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
