/*
 * Exposes two bridge methods for the page result of the calling activity. getPageResult looks the
 * activity up in the shared PageResultStore map under a lock on that map, and falls back to a
 * result with code 0 and empty data when none is stored. setPageResult turns the request's code
 * into an Android result code and sets it on the activity, with the code and data also put as
 * intent extras.
 */
package com.meituan.msi.api.result;

import android.app.Activity;
import android.content.Intent;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.bean.MsiContext;

public class PageResultApi implements IMsiApi {


  @MsiApiMethod(name = "getPageResult", onUiThread = true, response = PageResult
      .class)
  public void getPageResult(MsiContext mediaContext) {
    Activity activity = mediaContext.getActivity();
    if (activity == null) {
      mediaContext.onError("activity is null", MsiErrors.commonError(58999));
      return;
    }

    PageResultStore store = PageResultStore.SingletonHolder.instance;
    PageResult result;
    // WeakHashMap is not thread-safe, so reads lock on the map itself, the same object any writer
    // must lock on.
    synchronized (store.results) {
      result = store.results.get(activity);
    }
    if (result == null) {
      result = new PageResult(0, "");
    }
    mediaContext.onSuccess(result);
  }

  @MsiApiMethod(name = "setPageResult", onUiThread = true, request = PageResult
      .class)
  public void setPageResult(PageResult param, MsiContext mediaContext) {
    Activity activity = mediaContext.getActivity();
    if (activity == null) {
      mediaContext.onError("", MsiErrors.commonError(58999));
      return;
    }

    Intent intent = new Intent();
    int code;
    // Activity.RESULT_OK is -1 and RESULT_CANCELED is 0, so each code comes out equal to its
    // input, e.g. 1 stays 1.
    switch (param.resultCode) {
      case -1:
        code = Activity.RESULT_OK;
        break;
      case 0:
        code = Activity.RESULT_CANCELED;
        break;
      default:
        code = param.resultCode;
    }
    intent.putExtra("resultCode", code);
    intent.putExtra("resultData", param.resultData);
    activity.setResult(code, intent);
    mediaContext.onSuccess("");
  }
}
