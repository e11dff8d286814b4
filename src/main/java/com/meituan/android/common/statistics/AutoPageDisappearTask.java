/*
 * Reports an automatic page-disappear event. run collects the page's stored valLab and the process
 * parameters, then writes them to the page's own channel, or to the default channel when the page
 * names none. The stored valLab is cleared as it is read, so each stored entry reaches at most one
 * disappear event.
 */
package com.meituan.android.common.statistics;

import android.text.TextUtils;

import com.meituan.android.common.statistics.channel.Channel;
import com.meituan.android.common.statistics.pageinfo.PageInfo;

import java.util.HashMap;
import java.util.Map;

public final class AutoPageDisappearTask implements Runnable {

	public final StatisticsManager owner;

	public final String pageName;

	public final String processName;

	public AutoPageDisappearTask(StatisticsManager owner, String pageName, String processName) {
		this.owner = owner;
		this.pageName = pageName;
		this.processName = processName;
	}

	@Override
	public final void run() {
		Map<String, Object> valLab = new HashMap<>();
		String channelName = null;
		PageInfo pageInfo = owner.pageInfoManager.getPageInfo(pageName);
		if (pageInfo != null) {
			channelName = pageInfo.getChannelName();
			valLab.putAll(pageInfo.getValLab());
			pageInfo.clearValLab();
		}
		valLab.putAll(StatisticsManager.buildProcessParams(Statistics.getContext(), processName));
		// The page's valLab is already cleared at this point, so returning early drops those
		// values.
		if (!Statistics.isInitialized()) {
			return;
		}
		Channel channel;
		if (!TextUtils.isEmpty(channelName)) {
			channel = Statistics.getChannel(channelName);
		} else {
			channel = Statistics.getChannel();
		}
		if (channel != null) {
			channel.writeAutoPageDisappear(pageName, valLab);
		}
	}
}
