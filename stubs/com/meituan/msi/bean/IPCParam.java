/** Stand-in for the maker's JS bridge IPC: a request for the main process: the handler class to run and its data. */
package com.meituan.msi.bean;

public class IPCParam<T> {
    private String handlerName;
    private T data;

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
