/** Stand-in for the maker's passport OAuth plugin: the host's QQ app id for QQ sign-in. */
package com.meituan.passport.plugins;

public abstract class QqOAuthConfig {
    public abstract String getQqAppId();
}
