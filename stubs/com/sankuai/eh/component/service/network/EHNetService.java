/** Stand-in for the maker's web container (EH): posts a JSON body to a config URL. */
package com.sankuai.eh.component.service.network;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Url;

import java.util.Map;

public interface EHNetService {
    @POST
    Call<ResponseBody> postJson(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);
}
