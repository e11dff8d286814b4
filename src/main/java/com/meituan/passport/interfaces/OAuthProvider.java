/*
 * Contract for third-party OAuth login: building the auth intent, logging out, and authorizing
 * from an activity result.
 */
package com.meituan.passport.interfaces;

import android.content.Intent;

import androidx.fragment.app.Fragment;

public interface OAuthProvider {

    Intent getAuthIntent(final String oauthType);

    void logout();

    void authorize(Fragment loginFragment, String code, int requestCode, int resultCode, Intent data);

}
