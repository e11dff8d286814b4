/*
 * Sets each hasInstance flag to whether the matching static instance is currently non-null.
 */
package com.meituan.android.common.statistics;

public final class FlagUpdateTask implements Runnable {
	@Override
	public final void run() {
		LikeReplyCallback.hasInstance = LikeReplyCallback.instance != null;
		CommentActionListener.hasInstance = CommentActionListener.instance != null;
	}
}
