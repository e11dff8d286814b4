/** Stand-in for the maker's JS bridge data object InvoiceTitleParam: the fields its callers use. */
package com.meituan.msi.addapter.invoicetitle;


public class InvoiceTitleParam {

}
