/*
 * Receives the result of carrier mobile authentication: a bean with identifiers and token on
 * success, or an error code and message on failure.
 */
package com.meituan.passport.interfaces;

/**
 * 移动认证登录回调
 */
public interface UmcLoginCallback {
    void onSuccess(UMCLoginResultBean resultBean);

    void onFail(int errorCode, String errorMessage);


    final class UMCLoginResultBean {

        public String uniqueId;
        public String accessToken;
        public String userId;
        public String mobile;

        //拼接成字符串方便打印
        @Override
        public final String toString() {
            // Prints only uniqueId and accessToken; userId and mobile are left out.
            return "UMCLoginResultBean{" +
                    "uniqueId='" + uniqueId + '\'' +
                    ", accessToken='" + accessToken + '\'' +
                    '}';
        }
    }

}
