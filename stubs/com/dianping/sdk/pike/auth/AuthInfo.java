/** Stand-in for the maker's Pike SDK: what a business login tells its listener (re-login needed, message window). */
package com.dianping.sdk.pike.auth;

import com.dianping.sdk.pike.message.MessageWindowConfig;

public final class AuthInfo {
    public boolean needReLogin;
    public MessageWindowConfig messageConfig;
}
