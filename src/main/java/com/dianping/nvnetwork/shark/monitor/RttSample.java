/*
 * One RTT measurement stamped with its creation time and network id, optionally tagged with a host
 * class from ResourceClassifier.
 */
package com.dianping.nvnetwork.shark.monitor;

import android.text.TextUtils;

import com.dianping.nvnetwork.shark.monitor.util.NetMonitorUtils;
import com.dianping.nvnetwork.shark.monitor.util.ResourceClassifier;

import java.net.URL;

public final class RttSample {
  public int ip = -1;
  public double rtt;
  public long timestamp;
  public int networkType;

  public RttSample(double rtt) {
    this.rtt = rtt;
    this.timestamp = NetMonitorUtils.currentMillis();
    this.networkType = NetMonitorUtils.getSignalScore();
  }

  public RttSample(String url, double rtt) {
    this(rtt);
    // ip stays -1 when the URL is empty or cannot be parsed.
    try {
      if (!TextUtils.isEmpty(url)) {
        this.ip = ResourceClassifier.classify(new URL(url).getHost());
      }
    } catch (Exception ignore) {
    }
  }
}
