/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.dianping.sdk.pike.service;

public final class EmptyServiceHolder {
}
