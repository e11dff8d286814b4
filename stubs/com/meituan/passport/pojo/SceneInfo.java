/** Stand-in for passport's scene of a request that may need a Yoda check: the login type and the action, for monitoring. */
package com.meituan.passport.pojo;

public class SceneInfo {
    public String loginType;
    public String action;
}
