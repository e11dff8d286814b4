/** Stand-in for the maker's JS bridge data object PageResult: the fields its callers use. */
package com.meituan.msi.api.result;


public class PageResult {
    public int resultCode;
    public String resultData;

    public PageResult() {
    }

    public PageResult(int resultCode, String resultData) {
        this.resultCode = resultCode;
        this.resultData = resultData;
    }
}
