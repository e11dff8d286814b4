package com.meituan.met.mercury.load.utils;

import java.util.Random;

/**
 * One shared Random, so every caller samples from the same sequence.
 */
public final class SampleRandom {

  /**
   * Random used for sampling
   */
  public static final Random random = new Random();

}
