package com.meituan.mark.ability.msi;

import com.sankuai.meituan.kernel.net.msi.MsiSettings;

/**
 * Empty MsiSettings implementation that MsiLaunchTask puts into the shared net config.
 */
public final class MsiNetConfigProvider implements MsiSettings {}
