/*
 * Declares an empty abstract base; subclasses must supply the JsonSupplier contract.
 */
package com.meituan.miscmonitor.callback;

import com.meituan.metrics.JsonSupplier;

@SuppressWarnings("unused")
public abstract class MonitorCallback implements JsonSupplier {

}
