/** Stand-in for the maker's passport bind-mobile login request: the mode (2 log in, 3 sign up) of a third-party account's phone binding. */
package com.meituan.passport.pojo.request;

import java.util.Map;

public class BindMobileRequest extends CommonParams {
    public int mode;

    @Override
    public void addFieldMap(Map<String, Object> map) {
        super.addFieldMap(map);
        putIfNotNull(map, "mode", mode);
    }
}
