/** Stand-in for the maker's msi network settings type: the host app hands in its provider under it (NetConfig.msiSettings). */
package com.sankuai.meituan.kernel.net.msi;

public interface MsiSettings {}
