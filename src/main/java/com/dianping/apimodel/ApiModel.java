/*
 * Subclasses describe one API call by building its MApiRequest.
 */
package com.dianping.apimodel;

import com.dianping.dataservice.mapi.MApiRequest;

public abstract class ApiModel<T> {
    public abstract MApiRequest buildRequest();
}
