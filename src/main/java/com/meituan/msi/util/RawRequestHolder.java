/*
 * Holds a shared raw call factory in a static field that other code sets and reads.
 */
package com.meituan.msi.util;

import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.util.ArrayList;

public final class RawRequestHolder {

  public static RawCall.CallFactory rawRequest;

  static {
    new ArrayList<>();
  }
}
