/*
 * Declares a subclass of IMRNConfigProvider that adds no members.
 */
package com.meituan.android.common.mrn.analytics.library;

import com.meituan.android.mrn.config.IMRNConfigProvider;

public class RNStasticsConfigProvider extends IMRNConfigProvider {
}
