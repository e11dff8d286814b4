/** Stand-in for the maker's JS bridge user info answer. */
package com.meituan.msi.adapter.mtlogin;

public class MtUserInfoResponse {
}
