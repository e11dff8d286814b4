/*
 * Supplies an empty BadgeOptions, which BadgeInitTask passes to BadgeEngine.getInstance.
 */
package com.meituan.mark.ability.masterkey;

import com.meituan.android.common.badge.BadgeOptions;

public final class BadgeCallback implements BadgeOptions {
}
