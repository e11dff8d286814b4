/** Stand-in for the maker's passport click action parameter: hands the value a click action works on. */
package com.meituan.passport.clickaction;

public interface ClickActionParamProvider<T> {
    T getParam();
}
