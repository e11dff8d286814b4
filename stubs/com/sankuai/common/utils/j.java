/** Stand-in for the maker's common utils (shrinker name of its file-cache write task): writes the content to the handle's file. */
package com.sankuai.common.utils;

public final class j implements Runnable {
    private final i.b_2 handle;
    private final String content;

    public j(i.b_2 handle, String content) {
        this.handle = handle;
        this.content = content;
    }

    @Override
    public void run() {
        synchronized (handle) {
            FileCacheUtils.getWriter(null, handle.a.getPath()).write(content == null ? "" : content, false);
        }
    }
}
