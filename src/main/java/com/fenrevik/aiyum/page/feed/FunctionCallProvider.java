/*
 * Adapts a supplied function into the paged request manager's call provider, turning each
 * request's parameter map into a feed call.
 */
package com.fenrevik.aiyum.page.feed;

import com.sankuai.meituan.retrofit2.Call;
import com.fenrevik.aiyum.data.FeedInfoDTO;
import com.fenrevik.aiyum.foundation.network.PagedRequestManager;
import com.fenrevik.aiyum.foundation.network.PagedResponse;

import java.util.Map;
import java.util.function.Function;

public final class FunctionCallProvider implements PagedRequestManager.CallProvider<PagedResponse<FeedInfoDTO>> {


  public final Function function;


  public FunctionCallProvider(final Function function) {

    this.function = function;
  }

  @Override
  public Call<PagedResponse<FeedInfoDTO>> createCall(final Map<String, String> params) {
    // The result must be a Call or this cast throws ClassCastException; its generic response type
    // is not checked at runtime.
    return (Call<PagedResponse<FeedInfoDTO>>) this.function.apply(params);
  }
}
