/** Stand-in for the maker's risk-verification SDK: the base of the plugin a host hands to Yoda (the mapi client's MapiYodaPlugin). */
package com.meituan.android.yoda.plugins;

public abstract class YodaPlugin {
}
