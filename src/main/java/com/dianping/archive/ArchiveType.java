/*
 * Generic marker interface that declares no methods.
 */
package com.dianping.archive;

public interface ArchiveType<T> {
}
