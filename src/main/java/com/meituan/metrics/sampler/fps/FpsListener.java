/*
 * Declares start, stop and reset hooks; implementations define their effect.
 */
package com.meituan.metrics.sampler.fps;

public interface FpsListener {
    void start();

    void stop();


    void reset();
}
