/*
 * Receives the outcome of a search started by OriginSearchView.startSearch and routes it back to
 * that view through ThreadUtil.runWhenViewAlive, passing the weak reference rather than the view
 * itself. Every response goes to SearchResultRenderer. On a failure, the old result rows are
 * removed and the empty message and the panel are shown.
 */
package com.fenrevik.aiyum.page.poi;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;
import com.fenrevik.aiyum.data.map.v3.MapV3DTOs;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;

import java.lang.ref.WeakReference;

/** 搜索回调。 */
public final class SearchCallback implements Callback<MapV3DTOs.SearchResultDTO> {
  /**
   * Weak, so the outstanding request does not pin the panel; the reference may be cleared by the
   * time a callback runs.
   */
  public final WeakReference<OriginSearchView> holderRef;

  public SearchCallback(WeakReference<OriginSearchView> ref) {
    this.holderRef = ref;
  }

  @Override
  public final void onResponse(
      Call<MapV3DTOs.SearchResultDTO> c,
      Response<MapV3DTOs.SearchResultDTO> r) {
    // Retrofit delivers both successful and error HTTP responses here, so SearchResultRenderer has
    // to tell them apart.
    ThreadUtil.runWhenViewAlive(holderRef, new SearchResultRenderer(r));
  }

  @Override
  public final void onFailure(
      Call<MapV3DTOs.SearchResultDTO> c, Throwable t) {
    // A failed search clears old rows and shows the view with its empty state.
    ThreadUtil.runWhenViewAlive(holderRef, view -> {
      // The cast assumes that the referenced view is an OriginSearchView.
      OriginSearchView searchView = (OriginSearchView) view;
      searchView.resultContainer.removeAllViews();
      searchView.emptyView.setVisibility(android.view.View.VISIBLE);
      searchView.setVisibility(android.view.View.VISIBLE);
    });
  }
}
