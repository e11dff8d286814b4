/** Stand-in for the maker's JS bridge API marker: classes holding {@code @MsiApiMethod} methods. */
package com.meituan.msi.api;

public interface IMsiApi {
}
