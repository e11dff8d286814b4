/** Stand-in for the maker's web container (EH): downloads a config resource by its URL. */
package com.sankuai.eh.component.service.network;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.QueryMap;
import com.sankuai.meituan.retrofit2.http.Url;

import java.util.Map;

public interface IDataService {
    @GET
    Call<ResponseBody> callData(@Url String url, @QueryMap Map<String, Object> params);
}
