/*
 * Result the bind-phone web page sends back in the broadcast's "data" extra, built by Gson; @Keep
 * stops shrinking tools from renaming the fields Gson maps.
 */
package com.meituan.passport.handler.resume.recommend.data;

import androidx.annotation.Keep;

import com.meituan.passport.pojo.User;

@Keep
public class BindPhoneH5Result {
    public String bindPhoneType;
    public User user;
    public String refreshUserState;

    @Override
    public String toString() {
        return "BindPhoneH5Result{" +
                "bindPhoneType='" + bindPhoneType + '\'' +
                ", user=" + user +
                ", refreshUserState='" + refreshUserState + '\'' +
                '}';
    }
}
