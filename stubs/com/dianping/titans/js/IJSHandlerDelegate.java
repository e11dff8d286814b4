/** Stand-in for the maker's web container: hands a bridge call's result back to the page. */
package com.dianping.titans.js;

public interface IJSHandlerDelegate<T> {
    void successCallback(T result);

    void failCallback(T result);
}
