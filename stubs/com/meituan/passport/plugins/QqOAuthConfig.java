/** Stand-in for the maker's passport OAuth plugin: the host's QQ app id for QQ sign-in. */
package com.meituan.passport.plugins;

public abstract class QqOAuthConfig {
    public abstract String getQqAppId();

    /** The app id the third-party services send; the host's QQ app id. */
    public String getAppId() {
        return getQqAppId();
    }

    /** Called before a third-party login reads its credential; the QQ config holds nothing to load. */
    public void prepare() {
    }
}
