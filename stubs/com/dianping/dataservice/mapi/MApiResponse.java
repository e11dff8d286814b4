package com.dianping.dataservice.mapi;

import com.dianping.dataservice.http.HttpResponse;
import com.dianping.model.SimpleMsg;

/** Stand-in for the maker's mapi SDK: the reply to an MApiRequest, with the message a failed one carries. */
public interface MApiResponse extends HttpResponse, MApiRequestContext {
    SimpleMsg message();
}
