/*
 * Builds session channel info from the stored intent and passes it, with flag, to updateSession on
 * the StatisticsManager singleton rather than on a passed-in owner.
 */
package com.meituan.android.common.statistics;

import android.content.Intent;

import com.meituan.android.common.statistics.session.SessionChannelInfo;

public final class IntentSessionTask implements Runnable {
	public final Intent intent;
	public final boolean flag;

	public IntentSessionTask(Intent intent, boolean flag) {
		this.intent = intent;
		this.flag = flag;
	}

	@Override
	public final void run() {
		SessionChannelInfo info = StatisticsManager.sessionFromIntent(intent);
		StatisticsManager.SingletonHolder.INSTANCE.updateSession(flag, info);
	}
}
