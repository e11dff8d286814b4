/*
 * Callback that receives a loaded UserInfoDTO.
 */
package com.fenrevik.aiyum.page.me;

import com.fenrevik.aiyum.data.UserInfoDTO;

public interface UserInfoLoadedListener {
    void onUserInfo(UserInfoDTO userInfo);
}
