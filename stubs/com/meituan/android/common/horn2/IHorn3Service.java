/** Stand-in for the maker's Horn config SDK: the retrofit call of the newer config host that pulls synced configs in one request. */
package com.meituan.android.common.horn2;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Url;

public interface IHorn3Service {
    @POST
    Call<ResponseBody> mergePull(@Url String url, @Body RequestBody body);
}
