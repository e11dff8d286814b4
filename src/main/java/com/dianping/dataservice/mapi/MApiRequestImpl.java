/*
 * HTTP request for the mapi protocol. The constructor stores the cmd argument as the status code,
 * turns compression off, leaves the archive null and sets the threshold to 100. It also makes sure
 * any request that has a body carries a Content-Type header.
 */
package com.dianping.dataservice.mapi;

import com.dianping.apache.http.NameValuePair;
import com.dianping.archive.ArchiveType;
import com.dianping.dataservice.http.HttpRequestImpl;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Mapi 请求
 */
public class MApiRequestImpl<T> extends HttpRequestImpl implements MApiRequest<T> {

    public int statusCode;
    public boolean compressed;

    public ArchiveType<T> archive;

    public String tag;

    public int threshold;

    public MApiRequestImpl(String url, String method, InputStream input, int cmd, List<NameValuePair> headers, long execTimeout) {
        super(url, method, input, headers, execTimeout);
        statusCode = cmd;
        compressed = false;
        archive = null;
        threshold = 100;

        // Requests without a body get no Content-Type. For bodies, header names are compared
        // case-insensitively, so an existing content-type entry is kept.
        if (input != null) {
            boolean contentTypeExist = false;
            if (headers != null) {
                for (NameValuePair nvp : headers) {
                    if (nvp.getName().equalsIgnoreCase("Content-Type")) {
                        contentTypeExist = true;
                        break;
                    }
                }
            }
            if (!contentTypeExist) {
                List<NameValuePair> newHeaders = new ArrayList<>();
                newHeaders.add(new com.dianping.apache.http.message.BasicNameValuePair("Content-Type", "application/mapi"));
                // addHeaders appends to the caller's header list if one was passed, or installs
                // this new one-entry list if headers was null. Example: null headers with a body
                // become [Content-Type: application/mapi].
                this.addHeaders(newHeaders);
            }
        }
    }

    /**
     * Does nothing; the body stream is not closed here.
     */
    @Override
    public final void release() {
    }

    @Override
    public final int getStatusCode() {
        return statusCode;
    }

    @Override
    public final boolean isCompressed() {
        return compressed;
    }

    @Override
    public final ArchiveType<T> getArchive() {
        return archive;
    }

}
