/*
 * ApiModule holding only an atomic flag, isStartMonitor, initially false.
 */
package com.meituan.msi.module;

import java.util.concurrent.atomic.AtomicBoolean;

public class OnScreenCaptureEvent implements ApiModule {

    AtomicBoolean isStartMonitor = new AtomicBoolean(false);

}
