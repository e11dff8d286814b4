/** Stand-in for the maker's passport loading plugin: the host's loading view; the passport pages use their own progress views. */
package com.meituan.passport.plugins;

public class LoadingPlugin {
}
