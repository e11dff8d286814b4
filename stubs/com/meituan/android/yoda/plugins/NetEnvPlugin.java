/** Stand-in for the maker's risk-verification SDK: the network-environment plugin a host registers (see PluginRegistry). */
package com.meituan.android.yoda.plugins;

public abstract class NetEnvPlugin implements PluginRegistry.NetEnvProvider {
}
