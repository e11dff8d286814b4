/*
 * Handles clicks for four unrelated lists chosen by kind, each casting target and extra to its own
 * types. Kind 0 runs the share flow. It blocks channels whose app is missing or filtered and
 * reports a failed result. Otherwise it settles the channel's share bean through custom data,
 * per-channel config and tracking query parameters, then shares at once or after a delay. Kind 1
 * toggles a restaurant's selection, and kind 2 reports and selects a POI in a list sheet. Any
 * other kind records an origin POI in search history and passes it to the selection listener.
 */
package com.sankuai.android.share.keymodule.SharePanel

import android.net.Uri
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.meituan.passport.login.fragment.DynamicLoginStateCheck
import com.sankuai.android.share.ShareActivity
import com.sankuai.android.share.ShareAppRunnable
import com.sankuai.android.share.bean.AppBean
import com.sankuai.android.share.common.ShareDialogFragment
import com.sankuai.android.share.common.ShareToastFragment
import com.sankuai.android.share.common.util.ShareHornConfig
import com.sankuai.android.share.interfaces.ShareCallback
import com.sankuai.android.share.interfaces.ShareDataSource
import com.sankuai.android.share.interfaces.ShareView
import com.sankuai.android.share.util.AppInstallUtils
import com.sankuai.android.share.util.ChannelUtils
import com.sankuai.android.share.util.ShareHelper
import com.sankuai.android.share.util.ShareLog
import com.sankuai.common.utils.EmptyUtils
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorProvider
import com.fenrevik.aiyum.data.map.MapPoiDTO
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.page.album.RestaurantAdapter
import com.fenrevik.aiyum.page.mapv3.component.MapV3PoiListItem
import com.fenrevik.aiyum.page.mapv3.component.PoiListSheet
import com.fenrevik.aiyum.page.poi.PoiNavigationActivity
import com.fenrevik.aiyum.page.poi.OriginSearchView

import java.util.HashMap

class SharePanelClickListener(val target: Any?, val extra: Any?, val kind: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                // For kind 0, target is the share adapter and extra is the clicked app bean, which
                // may be null.
                val adapter = target as ShareAdapter
                val appBean = extra as AppBean?
                val itemClickListener: ShareAdapter.ItemClickListener? = adapter.itemClickListener
                // With no item listener, or no app bean below, the click does nothing.
                if (itemClickListener != null) {
                    val channelListener = itemClickListener as ShareActivity.ChannelClickListener
                    if (appBean != null) {
                        val channelId = appBean.getId()
                        val activity = channelListener.host
                        val checkChannel: Boolean
                        if (activity != null) {
                            // checkChannel true means the click is blocked; ids 128 and 256 are
                            // blocked when isWeChatInstalled returns false.
                            if ((channelId == 128 || channelId == 256) && !AppInstallUtils.isWeChatInstalled(activity)) {
                                ShareToastFragment.showToast(
                                    activity.supportFragmentManager,
                                    "未安装微信客户端"
                                )
                                checkChannel = true
                            } else if ((channelId == 512 || channelId == 2) && !(!ShareHornConfig.isShareChannelFiltered(
                                    ChannelUtils.getChannelKey(channelId, false)
                                ) && AppInstallUtils.isAppInstalled(
                                    activity,
                                    "com.tencent.mobileqq"
                                ))
                            ) {
                                ShareToastFragment.showToast(
                                    activity.supportFragmentManager,
                                    "未安装QQ客户端"
                                )
                                checkChannel = true
                            } else {
                                checkChannel = false
                            }
                        } else {
                            // A null host ends the click before any result is reported.
                            return
                        }
                        if (checkChannel) {
                            val host = channelListener.host
                            val shareListener = host.shareListener
                            // A blocked channel is reported as FAILED only when the listener is a
                            // ShareView, which is then also told the share is complete; other
                            // listeners hear nothing.
                            if (shareListener != null && shareListener is ShareView) {
                                // chooseChannel is an empty string when the host has no channel
                                // switch, otherwise "1" or "0" for its on state.
                                val chooseChannel = if (host.channelSwitch != null) if (host.channelSwitchOn) "1" else "0" else ""
                                host.onShareResult(
                                    channelId,
                                    ShareCallback.ShareStatus.FAILED,
                                    chooseChannel
                                )
                                shareListener.onShareComplete()
                            }
                        } else {
                            if (channelId == 262144) {
                                val wxMiniBean = channelListener.host.getShareBean(262144)
                                // The clicked app bean's mini-program info replaces the stored
                                // bean's only when the stored one already has non-empty info; a
                                // missing or empty one is left as it is.
                                if (wxMiniBean != null && !EmptyUtils.isEmpty(wxMiniBean.getWxMiniInfo())) {
                                    wxMiniBean.setWxMiniInfo(appBean.getWxMiniInfo())
                                }
                            }
                            val host = channelListener.host
                            // currentApp is recorded before custom data is fetched and before any
                            // share call.
                            host.currentApp = appBean
                            //当启动了业务侧自定义分享数据逻辑，替换业务侧的分享数据
                            if (host.customDataEnabled) {
                                val dataSource = host.shareListener
                                if (dataSource is ShareDataSource) {
                                    val customBean = dataSource.getShareData()
                                    // A null bean from the data source leaves the stored beans
                                    // unchanged.
                                    if (customBean != null) {
                                        ShareLog.log("业务提供" + channelId + "渠道自定义数据")
                                        host.shareBeans.append(channelId, customBean)
                                    }
                                }
                            }
                            val shareHost = channelListener.host
                            val bean = shareHost.getShareBean(channelId)
                            // For id 2048 with config enabled, title, content and url come from
                            // the extra config map, and a key missing from the map sets that field
                            // to null.
                            if (channelId == 2048 && bean != null && bean.isConfigEnabled()) {
                                val extraConfig = bean.getExtraChannelConfig()
                                if (extraConfig != null) {
                                    bean.setTitle(extraConfig["title"])
                                    bean.setContent(extraConfig["content"])
                                    bean.setUrl(extraConfig["url"])
                                }
                            }
                            if (bean != null && bean.isConfigEnabled()) {
                                // Starts as an empty map, so channels without their own config
                                // getter fall through with no url override.
                                var config: Map<String, String>? = HashMap()
                                if (channelId == 128) {
                                    config = bean.getWeChatFriendConfig()
                                } else if (channelId == 256) {
                                    config = bean.getWeChatMomentsConfig()
                                } else if (channelId == 512) {
                                    config = bean.getQQFriendConfig()
                                } else if (channelId == 2) {
                                    config = bean.getQZoneConfig()
                                }
                                // The per-channel url replaces the bean's only when it is
                                // non-empty and mediumType is exactly h5; a getter returning null
                                // skips this.
                                if (config != null && !TextUtils.isEmpty(config["url"]) && TextUtils.equals(
                                        config["mediumType"],
                                        "h5"
                                    )
                                ) {
                                    bean.setUrl(config["url"])
                                }
                            }
                            // Each tracking parameter is checked on the original uri and appended
                            // only when that uri has no non-empty value for it, so values already
                            // in the link are kept. utm_source defaults to appshare and
                            // utm_fromapp is always filled when missing. The other three are added
                            // only when the bean has a non-empty value.
                            if (bean != null && !TextUtils.isEmpty(bean.getUrl())) {
                                val uri = Uri.parse(bean.getUrl())
                                val builder = uri.buildUpon()
                                if (TextUtils.isEmpty(uri.getQueryParameter("utm_source"))) {
                                    builder.appendQueryParameter("utm_source", "appshare")
                                }
                                if (TextUtils.isEmpty(uri.getQueryParameter("utm_sharesource")) && !TextUtils.isEmpty(
                                        bean.getShareSource()
                                    )
                                ) {
                                    builder.appendQueryParameter(
                                        "utm_sharesource",
                                        bean.getShareSource()
                                    )
                                }
                                if (TextUtils.isEmpty(uri.getQueryParameter("utm_fromapp"))) {
                                    builder.appendQueryParameter(
                                        "utm_fromapp",
                                        ChannelUtils.getFromApp(
                                            bean,
                                            channelId
                                        )
                                    )
                                }
                                if (TextUtils.isEmpty(uri.getQueryParameter("utm_frombg")) && !TextUtils.isEmpty(
                                        bean.getFromBg()
                                    )
                                ) {
                                    builder.appendQueryParameter("utm_frombg", bean.getFromBg())
                                }
                                if (TextUtils.isEmpty(uri.getQueryParameter("utm_frombu")) && !TextUtils.isEmpty(
                                        bean.getFromBu()
                                    )
                                ) {
                                    builder.appendQueryParameter("utm_frombu", bean.getFromBu())
                                }
                                bean.setUrl(builder.toString())
                            }
                            // len is the delay in seconds, read from waitSeconds under this
                            // channel's name and capped at 5. For example, 8 gives 5 and 3 gives
                            // 3, while a missing entry or a value of 0 or less means no delay.
                            var len = 0
                            if (bean != null) {
                                val waitSeconds = bean.getWaitSeconds()
                                val channelName = ChannelUtils.getChannelName(channelId, false)
                                if (waitSeconds != null && !TextUtils.isEmpty(channelName) && waitSeconds.containsKey(channelName)) {
                                    val seconds = waitSeconds[channelName]
                                    if (seconds != null) {
                                        len = Math.min(seconds, 5)
                                    }
                                }
                                if (len > 0) {
                                    // The delay is used only when the host's main share bean, not
                                    // this channel's bean, has config enabled and its bizKey has
                                    // no non-empty entry in ShareHelper.configCache; a blank
                                    // bizKey counts as not cached.
                                    val bizKey = shareHost.shareBean.getBizKey()
                                    val cached =
                                        !TextUtils.isEmpty(bizKey) && ShareHelper.configCache.containsKey(
                                            bizKey
                                        )
                                    if (!cached || TextUtils.isEmpty(
                                            ShareHelper.configCache.get(
                                                bizKey
                                            ) as String?
                                        )
                                    ) {
                                        if (shareHost.shareBean.isConfigEnabled()) {
                                            // A progress dialog is shown and the share is posted
                                            // to the host's handler len seconds later, e.g. 5000
                                            // ms for len 5; returning here keeps shareToApp from
                                            // also running now.
                                            ShareDialogFragment.showProgress(shareHost)
                                            shareHost.handler.postDelayed(
                                                ShareAppRunnable(
                                                    shareHost,
                                                    appBean,
                                                    channelId
                                                ), len * 1000L
                                            )
                                            return
                                        }
                                    }
                                }
                                // Reached when there is no delay or the delay conditions fail, so
                                // the share starts immediately.
                                shareHost.shareToApp(appBean, channelId)
                            } else {
                                // With no bean for the channel no share happens, and only a
                                // monitoring event is reported.
                                SkyeyeMonitorProvider.reportEventWithDescribe(
                                    "biz_share",
                                    "share_flow_Data",
                                    "share_flow_Data_nil",
                                    "分享数据为空",
                                    null
                                )
                            }
                        }
                    }
                }
            }
            1 -> {
                val holder = target as RestaurantAdapter.RestaurantViewHolder
                val adapter = extra as RestaurantAdapter
                // Clicks on a holder with no current adapter position (NO_POSITION) are dropped.
                val position = holder.adapterPosition

                if (position != RecyclerView.NO_POSITION) {
                    val poi = adapter.restaurantList[position]
                    val poiId = poi.poiId

                    // Restaurants for which isAdded is true are ignored entirely, with no toggle
                    // and no onItemClick.
                    if (!adapter.isAdded(poiId)) {
                        // Each click toggles membership in selectedRestaurants and swaps the add
                        // button and the added label to match.
                        if (adapter.selectedRestaurants.contains(poi)) {
                            adapter.selectedRestaurants.remove(poi)
                            holder.addButton.visibility = View.VISIBLE
                            holder.addedText.visibility = View.GONE
                        } else {
                            adapter.selectedRestaurants.add(poi)
                            holder.addButton.visibility = View.GONE
                            holder.addedText.visibility = View.VISIBLE
                            holder.addedText.text = "已添加"
                        }

                        // onItemClick runs after both adding and removing, with the selection
                        // already updated.
                        adapter.onItemClick(poi)
                    }
                }
            }
            2 -> {
                val holder = target as RecyclerView.ViewHolder
                val sheet = extra as PoiListSheet
                val pos = holder.bindingAdapterPosition
                // Positions outside poiItems, including NO_POSITION (-1), end the click before any
                // report or selection.
                if (pos < 0 || pos >= sheet.poiItems.size) return

                val item = sheet.poiItems[pos] as MapV3PoiListItem

                // 埋点
                val statisticsPage = sheet.statisticsPage
                // The click is reported only when a statistics page is set and the poiId is not
                // blank; selection happens either way.
                if (statisticsPage != null && !item.poiId.isBlank()) {
                    val attrs = sheet.buildReportParams(item, pos)
                    StatisticsReporter.reportClick(statisticsPage, "b_yum_purhd3t7_mc", attrs)
                }

                // 选择 POI
                sheet.getOnSelectPoi()?.invoke(item.poiId)
            }
            else -> {
                val searchView = target as OriginSearchView
                val poi = extra as MapPoiDTO
                // With no listener set the click changes nothing, history included.
                if (searchView.poiSelectedListener != null) {
                    val name = poi.poiName
                    // History is most-recent-first, with at most 10 names and no duplicates.
                    // Picking a name already at index 5 moves it to the front and leaves the size
                    // unchanged, while a new name on a full list grows it to 11 and the last one
                    // is dropped. A null or blank name skips the history, but the listener is
                    // still called.
                    if (name != null && !name.trim().isEmpty()) {
                        searchView.searchHistory.remove(name)
                        searchView.searchHistory.add(0, name)
                        while (searchView.searchHistory.size > 10) {
                            searchView.searchHistory.removeAt(searchView.searchHistory.size - 1)
                        }
                        // Saving happens after trimming, so the stored list is the capped one.
                        searchView.saveSearchHistory()
                    }
                    // The listener (the navigation page) takes the pick as the route's origin.
                    searchView.poiSelectedListener.onPoiSelected(poi)
                }
            }
        }
    }
}
