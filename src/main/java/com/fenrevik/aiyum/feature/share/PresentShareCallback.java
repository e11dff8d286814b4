/*
 * Holds a share result and its parameters until an activity is available, then calls
 * ShareManager.presentShareView with that activity rather than a context stored earlier.
 */
package com.fenrevik.aiyum.feature.share;

import android.app.Activity;

import com.fenrevik.aiyum.data.ShareCreatDTO;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;

public final class PresentShareCallback implements ThreadUtil.ActivityCallback {
	public final ShareCreatDTO shareDto;

	public final ShareParams shareInfo;
	public final ShareManager manager;

	public PresentShareCallback(ShareManager o, ShareCreatDTO s, ShareParams inf) {
		manager = o;
		shareDto = s;
		shareInfo = inf;
	}

	@Override
	public final void onActivity(Activity withActivity) {
		manager.presentShareView(withActivity, shareDto, shareInfo);
	}
}
