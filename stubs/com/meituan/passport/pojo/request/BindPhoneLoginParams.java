/** Stand-in for the maker's passport bind-phone request: the number to bind, its SMS code and whether an existing binding is replaced. */
package com.meituan.passport.pojo.request;

import com.meituan.passport.clickaction.ClickActionValue;

import java.util.Map;

public class BindPhoneLoginParams extends CommonParams {
    public ClickActionValue<Boolean> forceBind;
    public ClickActionValue<String> verifyCode;

    @Override
    public void addFieldMap(Map<String, Object> map) {
        super.addFieldMap(map);
        if (forceBind != null) {
            putIfNotNull(map, "force_bind", forceBind.get());
        }
        if (verifyCode != null) {
            putIfNotNull(map, "smscode", verifyCode.get());
        }
    }
}
