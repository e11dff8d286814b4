package com.dianping.nvnetwork.shark.monitor;

import android.text.TextUtils;

import com.dianping.nvnetwork.shark.monitor.util.NetworkUtils2;
import com.dianping.nvnetwork.shark.monitor.util.ResourceClassifier;

import java.net.URL;

public final class RttSample {
  public int ip = -1;
  public double rtt;
  public long timestamp;
  public int networkType;

  /**
   * Timestamp and network id are captured at construction, not when the sample is stored.
   */
  public RttSample(double rtt) {
    this.rtt = rtt;
    this.timestamp = NetworkUtils2.currentMillis();
    this.networkType = NetworkUtils2.getSignalScore();
  }

  /**
   * ip stays -1 when the url is empty or cannot be parsed.
   */
  public RttSample(String url, double rtt) {
    this(rtt);
    try {
      if (!TextUtils.isEmpty(url)) {
        this.ip = ResourceClassifier.classify(new URL(url).getHost());
      }
    } catch (Exception ignore) {
    }
  }
}
