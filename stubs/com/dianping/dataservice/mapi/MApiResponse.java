package com.dianping.dataservice.mapi;

import com.dianping.dataservice.http.HttpResponse;

/** Stand-in for the maker's mapi SDK: the reply to an MApiRequest. */
public interface MApiResponse extends HttpResponse {
}
