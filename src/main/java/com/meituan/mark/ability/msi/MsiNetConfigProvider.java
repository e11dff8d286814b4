package com.meituan.mark.ability.msi;

import com.sankuai.meituan.kernel.net.msi.c_2;

/**
 * Declares no members of its own.
 */
public final class MsiNetConfigProvider implements c_2 {}
