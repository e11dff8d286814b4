// The maker's share SDK ShareActivity, written from its callers: the share page that shows the
// channel panel for the bean it is handed and shares to the channel the user taps.
package com.sankuai.android.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.converter.RequestCallbackAdapter;
import com.sankuai.android.share.bean.AppBean;
import com.sankuai.android.share.bean.PosterConfig;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.ShareDialogFragment;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.interfaces.ShareStatusListener;
import com.sankuai.android.share.keymodule.SharePanel.ShareAdapter;
import com.sankuai.android.share.util.ChannelUtils;
import com.sankuai.android.share.util.ShareConstants;
import com.sankuai.android.share.util.ShareHelper;
import com.sankuai.android.share.util.ShareLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareActivity extends FragmentActivity {
    public static final String EXTRA_SHARE_DATA = "extra_share_data";
    public static final String EXTRA_LISTENER_CODE = "listenercode";

    /** Status listeners handed over by callers that start this page, keyed by the intent's listenercode. */
    public static final class ListenerRegistry {
        public static HashMap<String, ShareStatusListener> listeners;
    }

    /** The panel's item listener: it knows the page whose channels it serves. */
    public static final class ChannelClickListener implements ShareAdapter.ItemClickListener {
        public final ShareActivity host;

        public ChannelClickListener(ShareActivity host) {
            this.host = host;
        }
    }

    public final Handler handler = new Handler(Looper.getMainLooper());
    public ShareDialogFragment shareDialogFragment;
    public ShareStatusListener shareListener;
    public ShareBaseBean shareBean;
    /** Beans a business handed in for single channels, by channel id; the rest share shareBean. */
    public SparseArray<ShareBaseBean> shareBeans = new SparseArray<>();
    public ShareBaseBean currentShareBean;
    public List<AppBean> appList = new ArrayList<>();
    public AppBean currentApp;
    public String type = "-999";
    public String pageName = "-999";
    public boolean longImageDisabled = true;
    public boolean customDataEnabled;
    public Object channelSwitch;
    public boolean channelSwitchOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Object data = intent == null || intent.getExtras() == null ? null : intent.getExtras().get(EXTRA_SHARE_DATA);
        shareBean = data instanceof ShareBaseBean ? (ShareBaseBean) data : null;
        String code = intent == null ? null : intent.getStringExtra(EXTRA_LISTENER_CODE);
        synchronized (ListenerRegistry.class) {
            if (!TextUtils.isEmpty(code) && ListenerRegistry.listeners != null) {
                shareListener = ListenerRegistry.listeners.remove(code);
            }
        }
        if (shareBean == null) {
            ShareLog.logError("ShareActivity: no share data");
            if (shareListener != null) {
                shareListener.onStatus(ShareCallback.ShareStatus.FAILED);
            }
            finish();
            return;
        }
        pageName = ShareConstants.getPageCid(shareBean);
        com.meituan.android.base.share.SharePageHelper.setPageName(pageName);
        type = ChannelUtils.getShareType(ShareChannel.INVALID, shareBean);
        appList.add(new AppBean(ShareChannel.WEIXIN_FRIEDN.channelId, ShareDrawables.share_ic_base_share_default, "微信好友", "微信好友"));
        appList.add(new AppBean(ShareChannel.WEIXIN_CIRCLE.channelId, ShareDrawables.share_ic_base_share_default, "朋友圈", "朋友圈"));
        appList.add(new AppBean(ShareChannel.COPY.channelId, ShareDrawables.share_ic_base_share_default, "复制链接", "复制链接"));

        ShareAdapter adapter = new ShareAdapter(this, appList, getBubbleMap(), true);
        adapter.itemClickListener = new ChannelClickListener(this);
        adapter.shareListener = shareListener;
        shareDialogFragment = new ShareDialogFragment();
        shareDialogFragment.shareAdapter = adapter;
        shareDialogFragment.itemClickListener = adapter.itemClickListener;
        shareDialogFragment.shareStatusListener = shareListener;
        shareDialogFragment.shareDialogHost = new RequestCallbackAdapter(this, 0);
        shareDialogFragment.show(getSupportFragmentManager(), "share_dialog");
    }

    /** The bean for a channel: the one handed in for it, or the page's own bean. */
    public ShareBaseBean getShareBean(int channelId) {
        ShareBaseBean bean = shareBeans.get(channelId);
        return bean != null ? bean : shareBean;
    }

    public HashMap<String, String> getBubbleMap() {
        return shareBean == null ? null : shareBean.getBubbleMap();
    }

    /** The bubble for a channel, looked up by its custom icon id first, then by the channel's name. */
    public String getBubbleText(int channelId, String customIconId) {
        HashMap<String, String> bubbles = getBubbleMap();
        if (bubbles == null) {
            return null;
        }
        if (!TextUtils.isEmpty(customIconId) && bubbles.containsKey(customIconId)) {
            return bubbles.get(customIconId);
        }
        return bubbles.get(ChannelUtils.getChannelName(channelId, false));
    }

    public String getBgName() {
        return ChannelUtils.getBgName(shareBean);
    }

    public String getWxAppInfo() {
        ShareBaseBean bean = getShareBean(ShareChannel.WEIXIN_FRIEDN.channelId);
        return bean == null || TextUtils.isEmpty(bean.getAppId()) ? "-999" : bean.getAppId();
    }

    /** Shares the bean of the tapped channel; the page closes with the panel. */
    public void shareToApp(AppBean appBean, int channelId) {
        currentApp = appBean;
        ShareChannel channel = ChannelUtils.getChannel(channelId);
        currentShareBean = getShareBean(channelId);
        ShareHelper.shareToChannel(this, channel, currentShareBean, new ShareCallback() {
            @Override
            public void onResult(ShareChannel shareType, ShareStatus status) {
                onShareResult(channelId, status, "");
                if (shareListener != null) {
                    shareListener.onStatus(status);
                }
            }
        });
        if (shareDialogFragment != null) {
            shareDialogFragment.dismissAndFinish();
        } else {
            finish();
        }
    }

    /** Records a channel's outcome in the share log and the statistics. */
    public void onShareResult(int channelId, ShareCallback.ShareStatus status, String chooseChannel) {
        ShareLog.log("share result: channel=" + channelId + ", status=" + status + ", chooseChannel=" + chooseChannel);
        HashMap<String, Object> values = new HashMap<>();
        values.put("channel", ChannelUtils.toChannelName(channelId));
        values.put("status", String.valueOf(status));
        values.put("choose_channel", chooseChannel);
        ShareConstants.addExtraParams("b_share_result", values);
        ShareConstants.logEvent("b_share_result", values);
    }

    /** The poster channel hands its poster here: it is shared as an image of the poster's URL. */
    public void showPosterPage(PosterConfig posterConfig, String url) {
        ShareBaseBean bean = getShareBean(ShareChannel.POSTER.channelId);
        if (bean != null) {
            bean.setPosterConfig(posterConfig);
            if (!TextUtils.isEmpty(url)) {
                bean.setUrl(url);
            }
        }
        shareToApp(currentApp, ShareChannel.POSTER.channelId);
    }

    /** Logs a tap on the panel's preview image. */
    public static void logShareClick(Activity activity, String imageUrl, boolean longImage) {
        HashMap<String, Object> values = new HashMap<>();
        values.put("image_url", TextUtils.isEmpty(imageUrl) ? "-999" : imageUrl);
        values.put("long_image", longImage);
        values.put("page", activity == null ? "-999" : activity.getClass().getName());
        ShareConstants.logEvent("b_share_preview_click", values);
    }
}
