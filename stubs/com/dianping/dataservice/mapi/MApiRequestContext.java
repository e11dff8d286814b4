/** Stand-in for the maker's mapi per-request context handed to interceptor filters; the callers read nothing from it. */
package com.dianping.dataservice.mapi;

public class MApiRequestContext {
}
