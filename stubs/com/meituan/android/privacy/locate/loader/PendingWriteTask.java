/** Stand-in for the privacy SDK's deferred location write: only its type is referenced here. */
package com.meituan.android.privacy.locate.loader;

public final class PendingWriteTask {
}
