/*
 * An empty implementation of ReplyActionListener that declares no members of its own.
 */
package com.android.meituan.multiprocess;

public final class PlaceholderImpl implements ReplyActionListener {
}
