/** Stand-in for the maker's passport helper (shrunk name) that puts the other login methods (OtherLoginFragment) under a login page. */
package android.support.design.widget;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.meituan.passport.R;
import com.meituan.passport.login.LoginFragmentCallback;
import com.meituan.passport.login.LoginTypes;
import com.meituan.passport.login.OAuthItemRepository;
import com.meituan.passport.login.OtherLoginFragment;
import com.meituan.passport.pojo.OAuthItem;

import java.util.List;

public final class f {
    /** Whether a login page of this type offers other login methods in this scene. */
    public static boolean e(int scene, int loginType) {
        List<OAuthItem> items = OAuthItemRepository.getOAuthItems(scene, loginType);
        return items != null && !items.isEmpty();
    }

    /**
     * Shows the other login methods in the page's other-login container; a third-party method
     * starts only once the page's callback finds its terms accepted (otherwise the page asks).
     */
    public static void b(int scene, Fragment page, String loginType, LoginFragmentCallback callback) {
        View root = page.getView();
        if (root == null || root.findViewById(R.id.passport_other_login_container) == null
                || !e(scene, LoginTypes.parseLoginType(loginType)) || page.getChildFragmentManager().isStateSaved()) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("arg_fragment_type", loginType);
        OtherLoginFragment other = new OtherLoginFragment();
        other.setArguments(args);
        other.loginHandler = type -> callback == null || callback.checkAgreement(type);
        page.getChildFragmentManager().beginTransaction()
                .replace(R.id.passport_other_login_container, other).commitAllowingStateLoss();
    }
}
