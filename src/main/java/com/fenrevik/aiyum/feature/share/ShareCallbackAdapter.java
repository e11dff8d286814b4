/*
 * Sits between the share-create request and the caller's callback, so the caller sees onResponse
 * only when the response is successful and has a body. Transport errors pass through
 * YumNetworkService.uniformedError. An HTTP error status or an empty body becomes a plain
 * Exception, which makes showShareError pick its Exception message.
 */
package com.fenrevik.aiyum.feature.share;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;
import com.fenrevik.aiyum.data.ShareCreatDTO;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;

public final class ShareCallbackAdapter implements Callback<ShareCreatDTO> {
 public final Callback collector;

 public ShareCallbackAdapter(Callback collector) {
  this.collector = collector;
 }

 @Override
 public final void onFailure(Call<ShareCreatDTO> call, Throwable th) {
  this.collector.onFailure(call, YumNetworkService.uniformedError(th));
 }

 @Override
 public final void onResponse(Call<ShareCreatDTO> call, Response<ShareCreatDTO> response) {
  if (response.isSuccessful() && response.body() != null) {
   this.collector.onResponse(call, response);
  } else {
   this.collector.onFailure(call, new Exception("分享请求失败"));
  }
 }
}
