/*
 * Defers a share failure until an activity is supplied, then lets ShareManager.showShareError log
 * it and show its toast on that activity.
 */
package com.fenrevik.aiyum.feature.share;

import android.app.Activity;

import com.fenrevik.aiyum.foundation.executor.ThreadUtil;

public final class ShareErrorCallback implements ThreadUtil.ActivityCallback {
	public final ShareManager manager;
	public final Throwable error;

	public ShareErrorCallback(ShareManager o, Throwable t) {
		manager = o;
		error = t;
	}

	@Override
	public final void onActivity(Activity withActivity) {
		ShareManager.showShareError(
			manager, withActivity, error);
	}
}
