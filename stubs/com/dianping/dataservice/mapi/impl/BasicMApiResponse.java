// mapi SDK's reply: status, decoded body (DPObject, DPObject[] or text), headers and error; a failed reply's message comes from its error.
package com.dianping.dataservice.mapi.impl;

import com.dianping.apache.http.NameValuePair;
import com.dianping.dataservice.http.impl.HttpResponseImpl;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.model.SimpleMsg;

import java.util.List;

public class BasicMApiResponse extends HttpResponseImpl implements MApiResponse {
    public final Object error;

    public BasicMApiResponse(int statusCode, Object result, List<NameValuePair> headers, Object error) {
        super(statusCode, result, headers, null);
        this.error = error;
    }

    /** The error as a message; null for a reply that succeeded. */
    @Override
    public SimpleMsg message() {
        if (error instanceof SimpleMsg) {
            return (SimpleMsg) error;
        }
        if (error == null && statusCode / 100 == 2) {
            return null;
        }
        String content = error instanceof Throwable ? String.valueOf(((Throwable) error).getMessage())
                : error != null ? String.valueOf(error) : "HTTP " + statusCode;
        return new SimpleMsg("", content, statusCode, 0);
    }
}
