package com.dianping.dataservice;

/**
 * 接口服务回调
 *
 * @param <R> 接口响应类
 * @param <T> 接口请求类
 */
public interface ServiceCallback<T extends ServiceRequest, R extends ServiceResponse> {

    void onSuccess(T request, R response);

    /**
     * Failure also receives a response, so its status code and result can be inspected.
     */
    void onFailure(T request, R response);

}
