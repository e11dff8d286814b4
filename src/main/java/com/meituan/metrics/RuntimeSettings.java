/*
 * A runtime flag set that adds nothing to FlagBase; MetricsRuntime keeps one instance in its
 * settings field.
 */
package com.meituan.metrics;

public final class RuntimeSettings extends FlagBase {
}
