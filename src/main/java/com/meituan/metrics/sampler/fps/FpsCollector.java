/*
 * Marker type: a Sampler that adds no members of its own.
 */
package com.meituan.metrics.sampler.fps;

import com.meituan.metrics.sampler.Sampler;

public interface FpsCollector extends Sampler {
}
