package com.dianping.dataservice;

/**
 * 接口服务执行者
 *
 * @param <R> 接口响应类
 * @param <T> 接口请求类
 */
public interface ServiceExecutor<T extends ServiceRequest, R extends ServiceResponse> {

    /**
     * 执行数据请求
     *
     * @param request  数据请求
     * @param callback 请求回调处理
     */
    void exec(T request, ServiceCallback<T, R> callback);

}
