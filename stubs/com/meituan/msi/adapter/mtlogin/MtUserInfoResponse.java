/** Stand-in for the maker's JS bridge user info answer, with the user fields a page may read. */
package com.meituan.msi.adapter.mtlogin;

public class MtUserInfoResponse {
    public static class MTUserInfo {
        public String nickName;
        public String avatarUrl;
        public int gender;
        public String country;
        public String language;
        public String token;
        public long userId;
        public String userIdString;
        public int userChannel;
    }
}
