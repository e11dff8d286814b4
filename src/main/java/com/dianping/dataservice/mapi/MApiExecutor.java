package com.dianping.dataservice.mapi;

import com.dianping.dataservice.ServiceExecutor;

/**
 * Mapi 服务执行者
 */
public interface MApiExecutor extends ServiceExecutor<MApiRequest, MApiResponse> {

}
