/** Stand-in for the maker's network kernel: a call config whose client gets none of the kernel's own interceptors. */
package com.sankuai.meituan.kernel.net;

public abstract class ExemptRequest extends BaseCallConfig {
}
