/** Stand-in for the maker's mapi per-request context handed to interceptor filters: the reply they judge (MApiResponse is one). */
package com.dianping.dataservice.mapi;

public interface MApiRequestContext {
}
