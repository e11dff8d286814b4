/*
 * Exposes a single NetFilter created when the nested holder class initializes; the private
 * constructor keeps other code from making more.
 */
package com.meituan.android.privacy.interfaces.def.netfilter;

import com.meituan.android.privacy.interfaces.INetFilter;

public final class NetFilter implements INetFilter {

  public static final class InstanceHolder {

    public static NetFilter instance = new NetFilter();

    private InstanceHolder() {

    }
  }

  private NetFilter() {

  }
}
