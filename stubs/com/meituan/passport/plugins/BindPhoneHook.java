/** Stand-in for the maker's passport bind-phone plugin: the host's hook into the bind-phone pages; the plain one changes nothing. */
package com.meituan.passport.plugins;

public class BindPhoneHook {
}
