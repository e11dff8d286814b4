/*
 * Adds a body stream, status code, compression flag, archive type and release hook to the HTTP
 * request contract; MApiRequestImpl implements each.
 */
package com.dianping.dataservice.mapi;

import com.dianping.archive.ArchiveType;
import com.dianping.dataservice.http.HttpRequest;

import java.io.InputStream;

/**
 * Mapi 请求接口
 */
public interface MApiRequest<T> extends HttpRequest {

    /**
     * 开启输入流
     *
     * @return 返回输入流
     */
    InputStream openInput();

    int getStatusCode();

    boolean isCompressed();

    ArchiveType<T> getArchive();

    void release();

}
