/** Stand-in for the maker's kitefly log SDK: its retrofit upload service (no method is called yet). */
package com.meituan.android.common.kitefly.net;

public interface INetService {
}
