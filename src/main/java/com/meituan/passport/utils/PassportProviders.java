/*
 * Gives passport code one place to reach four pluggable providers: operator one-key login, OAuth
 * login, the operator login dialog and a relation listener. Each getter is synchronized and loads
 * an implementation through ServiceLoaderUtils.loadProvider under its own key, only while its
 * field is null. The wrapper methods fetch a provider through these getters and fall back to null,
 * an empty string, -999, false or doing nothing when none is available. Assigning the public
 * fields directly installs a provider without any loading.
 */
package com.meituan.passport.utils;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.meituan.passport.LoginActivity;
import com.meituan.passport.api.OperatorLoginDialogProvider;
import com.meituan.passport.interfaces.AppStateListener;
import com.meituan.passport.interfaces.OAuthProvider;
import com.meituan.passport.interfaces.OperatorProvider;
import com.meituan.passport.pojo.User;

public final class PassportProviders {

    /**
     * Volatile so that a provider assigned outside the synchronized getters is visible to other
     * threads; while a field stays null, its getter tries to load again on every call.
     */
    public static volatile OperatorProvider operatorProvider;
    public static volatile OAuthProvider oauthProvider;
    public static volatile AppStateListener relationProvider;
    public static volatile OperatorLoginDialogProvider operatorLoginDialogProvider;

    public static Intent getOAuthIntent(String oauth) {
        OAuthProvider oauthProvider = getOAuthProvider();
        return oauthProvider != null ? oauthProvider.getAuthIntent(oauth) : null;
    }

    public static String getSecurityPhone() {
        OperatorProvider operatorProvider = getOperatorProvider();
        return operatorProvider != null ? operatorProvider.getChinaMobileSecurityPhone() : "";
    }

    /**
     * For example, with no operator provider available this returns -999 and getOperatorType is
     * never called.
     */
    public static int getOperatorStatus() {
        OperatorProvider operatorProvider = getOperatorProvider();
        return operatorProvider != null ? operatorProvider.getOperatorType()
                                        : -999;
    }

    public static String getOperatorAuthToken() {
        OperatorProvider operatorProvider = getOperatorProvider();
        return operatorProvider != null ? operatorProvider.getOperatorName() : "";
    }

    public static void requestOperatorLogin(String phone, LoginActivity.LoginActivityCallback response) {
        OperatorProvider operatorProvider = getOperatorProvider();
        if (operatorProvider != null) {
            operatorProvider.preLogin(phone, response);
        }
    }

    /**
     * The null check and the load run under the class lock, so two threads calling at once cannot
     * both load; if loading yields null the field stays null and the next call retries.
     */
    public static synchronized OperatorLoginDialogProvider getOperatorLoginDialogProvider() {
        if (operatorLoginDialogProvider == null) {
            operatorLoginDialogProvider = ServiceLoaderUtils.loadProvider(
                    OperatorLoginDialogProvider.class, "passport.operatorlogin.dialog");
        }
        return operatorLoginDialogProvider;
    }

    public static synchronized OAuthProvider getOAuthProvider() {
        if (oauthProvider == null) {
            oauthProvider = ServiceLoaderUtils.loadProvider(OAuthProvider.class,
                    "passport.oauthlogin");
        }
        return oauthProvider;
    }

    public static synchronized OperatorProvider getOperatorProvider() {
        if (operatorProvider == null) {
            operatorProvider = ServiceLoaderUtils.loadProvider(OperatorProvider.class,
                    "passport.operatorlogin");
        }
        return operatorProvider;
    }

    public static synchronized AppStateListener getRelationProvider() {
        if (relationProvider == null) {
            relationProvider = ServiceLoaderUtils.loadProvider(AppStateListener.class,
                    "passport.relation");
        }
        return relationProvider;
    }

    /**
     * Without an OAuth provider the activity result is dropped with no effect.
     */
    public static void handleOAuthActivityResult(Fragment fragment,
            String oauth, int requestCode, int resultCode, Intent data) {
        OAuthProvider oauthProvider = getOAuthProvider();
        if (oauthProvider != null) {
            oauthProvider.authorize(fragment, oauth, requestCode, resultCode, data);
        }
    }

    public static void notifyRelationChanged(User user, boolean success, Throwable error) {
        AppStateListener relationProvider = PassportProviders.getRelationProvider();
        if (relationProvider != null) {
            relationProvider.onRelease();
        }
    }

    /**
     * Reports whether a logout was actually requested: true only after a loaded provider's logout
     * call, false when no provider is available.
     */
    public static boolean clearOAuthSession() {
        OAuthProvider oauthProvider = getOAuthProvider();
        if (oauthProvider != null) {
            oauthProvider.logout();
            return true;
        }
        return false;
    }

    /**
     * The && short-circuits, so isOneKeyLoginSupported is asked only when a provider exists.
     */
    public static boolean isOperatorSupported() {
        OperatorProvider operatorProvider = getOperatorProvider();
        return operatorProvider != null && operatorProvider.isOneKeyLoginSupported();
    }
}
