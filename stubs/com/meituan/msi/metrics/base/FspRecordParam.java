/** Stand-in for the maker's JS bridge fspRecord parameters (the hooks read none). */
package com.meituan.msi.metrics.base;

public class FspRecordParam {
}
