/*
 * Keeps recent RTT samples per network id, newest first, and derives time-weighted statistics from
 * them. addSample puts each sample at the head of its network's list and drops the oldest once the
 * list reaches the given cap. percentile and weightedAverage read one network's list and halve a
 * sample's weight for each whole second of its age.
 */
package com.dianping.nvnetwork.shark.monitor;

import android.util.SparseArray;

import com.dianping.nvnetwork.shark.monitor.util.NetMonitorUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class NetSampleStore {

  public final SparseArray<LinkedList<RttSample>> samplesByNetwork = new SparseArray<>(8);
  /**
   * Counts samples across all networks, raised and lowered by addSample.
   */
  public int size;

  // 最近 5 秒内样本按秒指数衰减加权后的分位值
  public final double percentile(int requestCount, int networkId) {
    // requestCount is the percentile, 1 to 100; anything else returns 0. Samples older than 5 s
    // are skipped, and after sorting by RTT the first value whose running weight reaches the mark
    // is returned. At 50: RTT 100 aged 0 s (1), 200 aged 1 s (0.5), 50 aged 2 s (0.25) total 1.75,
    // mark 0.875; running weight 0.25 then 1.25, so 100.
    LinkedList<RttSample> networkSamples = samplesByNetwork.get(networkId);
    if (networkSamples == null || networkSamples.isEmpty()) {
      return 0.0D;
    }
    if (requestCount <= 0 || requestCount > 100) {
      return 0.0D;
    }
    long quotaDurationMillis = 5000L;
    double decayFactor = 0.5;
    long startTime = NetMonitorUtils.currentMillis() - quotaDurationMillis;
    List<WeightedSample> weightedSamples = new ArrayList<>();
    weightedSamples.clear();
    long timeNow = NetMonitorUtils.currentMillis();
    double totalWeight = 0.0;
    for (RttSample rttSample : networkSamples) {
      if (rttSample.timestamp < startTime) {
        continue;
      }
      double weight = (1.0) * Math.pow(decayFactor, (int) ((timeNow - rttSample.timestamp) / 1000L));
      // The lower clamp keeps every kept sample's weight positive.
      weight = Math.max(Double.MIN_NORMAL, Math.min(1.0, weight));

      weightedSamples.add(new WeightedSample(weight, rttSample.rtt));
      totalWeight += weight;
    }

    Collections.sort(weightedSamples, new ScoreComparator());

    double totalCount = totalWeight;

    double weightSum = 0.0;

    double percentileMark = (double) requestCount / 100 * totalCount;

    // When every sample is older than 5 s nothing is left to rank, so 0 is returned.
    if (weightedSamples.isEmpty()) {
      return 0;
    }

    double keyIndex = 0.0D;
    for (WeightedSample sample : weightedSamples) {
      keyIndex = sample.value;
      weightSum += sample.weight;
      if (weightSum >= percentileMark) {
        break;
      }
    }
    return keyIndex;
  }

  public final class WeightedSample {
    public double weight;
    public double value;

    public WeightedSample(double weight, double value) {
      this.weight = weight;
      this.value = value;
    }
  }

  // 最近 5 秒内样本的加权平均，每早一秒权重减半
  public final double weightedAverage(long timeNow, int networkId) {
    // Walks newest first and stops at the first sample more than 5 whole seconds old or dated
    // after timeNow. RTT 100 at 0 s and 200 at 1 s give (100 + 100) / 1.5 ≈ 133.3.
    LinkedList<RttSample> networkSamples = samplesByNetwork.get(networkId);
    if (networkSamples == null || networkSamples.isEmpty()) {
      return 0.0D;
    }
    double count = 0;
    double sum = 0;
    for (RttSample rttSample : networkSamples) {
      int seconds = (int) ((timeNow - rttSample.timestamp) / 1000L);
      if (seconds > 5 || seconds < 0) {
        break;
      }

      count += 1.0D / Math.pow(2, seconds);
      sum += (1.0D / Math.pow(2, seconds)) * rttSample.rtt;
    }

    if (count != 0) {
      return sum / count;
    } else {
      return 0.0D;
    }
  }

  public final void addSample(RttSample sample, int maxSamples) {
    LinkedList<RttSample> networkSamples = samplesByNetwork.get(sample.networkType);
    if (networkSamples == null) {
      networkSamples = new LinkedList<>();
      samplesByNetwork.put(sample.networkType, networkSamples);
    }
    // A list at its cap loses its tail (oldest) sample before the new one goes to the head, so it
    // stays at that size.
    if (networkSamples.size() >= maxSamples) {
      networkSamples.removeLast();
      size--;
    }
    networkSamples.addFirst(sample);
    size++;
  }

  public final void clear() {
    samplesByNetwork.clear();
  }
}
