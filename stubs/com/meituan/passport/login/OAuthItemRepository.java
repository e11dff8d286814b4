/** Stand-in for the maker's passport list of the other login methods a login page offers, by the login switches (AbTestManager) and the page's own type. */
package com.meituan.passport.login;

import com.meituan.passport.pojo.OAuthItem;
import com.meituan.passport.utils.AbTestManager;

import java.util.ArrayList;
import java.util.List;

public final class OAuthItemRepository {
    /** The methods offered on the page of the given login type (LoginTypes: 1 account, 2 dynamic, 3 china_mobile ...). */
    public static List<OAuthItem> getOAuthItems(int scene, int loginType) {
        AbTestManager ab = AbTestManager.config();
        List<OAuthItem> items = new ArrayList<>();
        if (ab.isEnabled("wechat_login")) {
            items.add(OAuthItem.WEIXIN);
        }
        if (ab.isEnabled("qq_login")) {
            items.add(OAuthItem.QQ);
        }
        if (loginType != 3 && ab.isOperatorLoginEnabled()) {
            items.add(OAuthItem.PASSWORD_FREE);
        }
        if (loginType == 3) {
            items.add(OAuthItem.VERIFICATION_PASSWORD);
        }
        return items;
    }
}
