/** Stand-in for the maker's passport web plugin: the scheme of the host's web container pages. */
package com.meituan.passport.plugins;

public abstract class KnbSchemeProvider {
    public abstract String getKnbScheme();
}
