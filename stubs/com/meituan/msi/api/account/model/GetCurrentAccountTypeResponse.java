/** Stand-in for the maker's JS bridge data object GetCurrentAccountTypeResponse: the fields its callers use. */
package com.meituan.msi.api.account.model;


public class GetCurrentAccountTypeResponse {
    public String accountType;
}
