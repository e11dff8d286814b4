/** Stand-in for the maker's JS bridge user info answer with the signed-in user's fields. */
package com.meituan.msi.user;

import com.meituan.msi.adapter.mtlogin.MtUserInfoResponse;

public class MTUserInfoImplResponse extends MtUserInfoResponse {
    public MTUserInfoImpl userInfo;
    public String type;
    public String unionId;
    public String uuid;

    public static class MTUserInfoImpl extends MtUserInfoResponse.MTUserInfo {
        public boolean isNewUser;
        public String phoneNumber;
        public boolean hasPassword;
        public int safetyLevel;
    }
}
