/*
 * Reports an automatic page-view event in two stages. run first registers the page with
 * refPageName, merges extras with the valLab already stored for that page, and saves the result
 * back on the page. Then, once Statistics is initialized, it sends the page's valLab with process
 * parameters to the page's channel. The caller's extras map is changed in place.
 */
package com.meituan.android.common.statistics;

import android.text.TextUtils;

import com.meituan.android.common.statistics.channel.Channel;
import com.meituan.android.common.statistics.pageinfo.PageInfo;
import com.meituan.android.common.statistics.utils.StatisticsUtils;
import com.sankuai.common.utils.ProcessUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AutoPageViewTask implements Runnable {

	public final StatisticsManager owner;

	public final String pageName;

	public final String refPageName;

	public final Map extras;

	public final String processName;

	public AutoPageViewTask(StatisticsManager owner, String pageName, String refPageName, Map extras, String processName) {
		this.owner = owner;
		this.pageName = pageName;
		this.refPageName = refPageName;
		this.extras = extras;
		this.processName = processName;
	}

	@Override
	public final void run() {
		owner.pageInfoManager.addPageInfo(pageName, refPageName);
		// merge the page's stored valLab into the extras, then store the result back on the page
		if (extras != null) {
			// With null extras the stored valLab stays as it was. Stored entries are added after
			// incoming ones, so stored keys win: extras {a:1} with stored {a:2,b:3} gives
			// {a:2,b:3}, and the custom map follows the same rule.
			try {
				PageInfo currentPage = owner.pageInfoManager.getPageInfo(pageName);
				ConcurrentHashMap<String, Object> oldValLab = currentPage != null ? currentPage.getValLab() : null;
				if (oldValLab != null) {
					Map<String, Object> custom = StatisticsUtils.stripCustomMap(extras);
					if (custom != null) {
						Map<String, Object> oldCustom = StatisticsUtils.stripCustomMap(oldValLab);
						if (oldCustom != null) {
							custom.putAll(oldCustom);
						}
						if (!custom.isEmpty()) {
							extras.put("custom", custom);
						}
					}
					extras.putAll(oldValLab);
				}
				Map<String, Object> mergedCustom = StatisticsUtils.stripCustomMap(extras);
				if (mergedCustom != null && !mergedCustom.isEmpty()) {
					mergedCustom.remove("");
					mergedCustom.remove(null);
					extras.put("custom", mergedCustom);
				}
				extras.remove("");
				extras.remove(null);
				if (currentPage != null) {
					currentPage.clearValLab();
					// The merged map replaces the stored valLab, so the report below reads it and
					// the next view of this page merges against it.
					currentPage.setValLab(extras);
				}
			} catch (Exception e) {
			}
		}
		// A failure during the merge is swallowed. The page stays registered, and the view is
		// still reported once Statistics is initialized.
		if (!Statistics.isInitialized()) {
			return;
		}
		Map valLab = new HashMap();
		String ownerName = ProcessUtils.getCurrentProcessName(Statistics.getContext());
		// A non-empty processName overrides the current process name. The chosen name is stored on
		// the page and used to build the process parameters.
		if (!TextUtils.isEmpty(processName)) {
			ownerName = processName;
		}
		String channelName = null;
		PageInfo pageInfo = owner.pageInfoManager.getPageInfo(pageName);
		if (pageInfo != null) {
			channelName = pageInfo.getChannelName();
			valLab.putAll(pageInfo.getValLab());
			pageInfo.setProcessName(ownerName);
		}
		valLab.putAll(StatisticsManager.buildProcessParams(Statistics.getContext(), ownerName));
		Channel channel;
		if (!TextUtils.isEmpty(channelName)) {
			channel = Statistics.getChannel(channelName);
		} else {
			channel = Statistics.getChannel();
		}
		if (channel != null) {
			channel.writeAutoPageView(pageName, valLab);
		}
	}
}
