/** Stand-in for the network kernel's singleton service type: the kernel's network service that the holders hand to the interceptors. */
package com.sankuai.meituan.kernel.net.singleton;

public interface NetSingleton {
}
