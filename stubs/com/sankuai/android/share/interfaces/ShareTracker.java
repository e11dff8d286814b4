/** Stand-in for the maker's share SDK ShareTracker: marks the object that follows the share pages' lifecycle. */
package com.sankuai.android.share.interfaces;

public interface ShareTracker {
}
