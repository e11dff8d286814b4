/*
 * Runs a preset-resource request: it reads the business's preset resources from
 * PresetResourceStore, reports the outcome to metrics, then hands the list to the request's load
 * callback. With a DDD metrics listener, an empty result is reported as a failure listing the
 * requested names and versions, and a non-empty one as a success listing what was found; with any
 * other listener only endRequest is called.
 */
package com.meituan.met.mercury.load.core;

import com.meituan.met.mercury.load.bean.ResourceNameVersion;
import com.meituan.met.mercury.load.report.DDDMetricsEventListener;
import com.meituan.met.mercury.load.repository.BaseLoadRequest;
import com.meituan.met.mercury.load.repository.PresetResourceRequest;
import com.meituan.met.mercury.load.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public final class PresetResourceTask extends LoadRequestRunnable {
  public final PresetResourceRequest presetRequest;

  public PresetResourceTask(BaseLoadRequest request, PresetResourceRequest presetRequest) {
    super(request);
    this.presetRequest = presetRequest;
  }

  @Override
  public final void work() {
    DDDMetricsEventListener.onRequestStart(this.presetRequest);
    final List<DDResource> presetResources = PresetResourceStore.query(this.presetRequest.getBusiness(), null);
    if (DDDMetricsEventListener.isDDDListener(this.presetRequest.getEventListener())) {
      PresetResourceRequest request = this.presetRequest;
      if (request != null) {
        DDLoadEventListener eventListener = request.getEventListener();
        if (eventListener != null) {
          if (CollectionUtils.isEmpty(presetResources)) {
            // 没有预置资源时按失败上报
            List<ResourceNameVersion> requestedResourceNameVersion = request.getRequestedResourceNameVersion();
            LoadException error = new LoadException((short) 9, "had not preset resource", null);
            ((DDDMetricsEventListener) eventListener)
                .onRequestFailed(request, requestedResourceNameVersion, error, "2");
          } else {
            // Null entries are skipped, so the reported list can be shorter than the query result.
            ArrayList<ResourceNameVersion> nameVersions = new ArrayList<>();
            for (DDResource resource : presetResources) {
              if (resource != null) {
                nameVersions.add(new ResourceNameVersion(resource.getName(), resource.getVersion()));
              }
            }
            ((DDDMetricsEventListener) eventListener).onRequestSuccess(request, nameVersions, "2");
          }
        }
      }
    } else {
      DDDMetricsEventListener.endRequest(this.presetRequest);
    }

    // 回调数据
    if (this.presetRequest.getLoadCallback() != null) {
      this.presetRequest.getLoadCallback().onSuccess(presetResources);
    }
  }
}
