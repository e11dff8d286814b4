/*
 * Callback whose handle receives an ArchiveRecord and may throw ArchiveException.
 */
package com.dianping.archive;

public interface ArchiveCallback {

  void handle(ArchiveRecord record) throws ArchiveException;

}
