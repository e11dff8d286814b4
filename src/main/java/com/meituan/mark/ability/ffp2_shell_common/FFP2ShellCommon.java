/*
 * Supplies a MarkResource whose get call builds a new CommonShell on every call, so no instance is
 * shared between callers.
 */
package com.meituan.mark.ability.ffp2_shell_common;

import com.meituan.android.common.weaver.impl.shellcommon.CommonShell;
import com.meituan.mark.baseline.MarkResource;

public class FFP2ShellCommon extends MarkResource {

  @Override
  public final Object get() {
    return new CommonShell();
  }
}
