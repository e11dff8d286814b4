/*
 * ResponseBody decorator that leaves length and content type to the wrapped body and hands out a
 * buffered stream whose reads pass through ProgressInputStream. That stream reads this object's
 * delegate for the expected length and its ProgressTaskInfo for the task id, context and throttle
 * time.
 */
package com.sankuai.meituan.kernel.net.msi.progress;

import com.sankuai.meituan.retrofit2.ResponseBody;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * msi进度上传相关的ResponseBody对象
 */
public final class ProgressResponseBody extends ResponseBody {
    /**
     * 原始ResponseBody对象
     */
    public final ResponseBody delegate;
    /**
     * msi任务数据
     */
    public final ProgressTaskInfo progressInfo;
    /**
     * Created lazily on the first source() call and reused after that, so repeated calls share one
     * stream and one running byte total.
     */
    public BufferedInputStream bufferedBody;

    public ProgressResponseBody(ResponseBody body, ProgressTaskInfo progressInfo) {
        this.delegate = body;
        this.progressInfo = progressInfo;
    }

    /**
     * 先获取原始ResponseBody的InputStream，使用{@link ProgressInputStream}代理对象来进行数据上传处理，然后使用{@link BufferedInputStream}
     * @return 带进度上报的输入流
     */
    @Override
    public final InputStream source() {
        if (bufferedBody == null) {
            bufferedBody = new BufferedInputStream((new ProgressInputStream(this, delegate.source())));
        }
        return bufferedBody;
    }

    @Override
    public final long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public final String contentType() {
        return delegate.contentType();
    }
}
