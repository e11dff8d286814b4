/** Stand-in for the maker's share SDK ShareBaseBean: the data of one share (text, link, image, poster, mini program, channel switches). Parcelable through Java serialisation so it can ride in an Intent. */
package com.sankuai.android.share.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.util.ShareChannelConfig;

import java.io.Serializable;
import java.util.HashMap;

public class ShareBaseBean implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    private String url;
    private String imageUrl;
    /** A local image file (a saved poster) that an image share sends. */
    private String imagePath;
    private String mainTitle;
    private String wxTimelineTitle;
    private String cid;
    private String appId;
    private String miniProgramPath;
    private int miniProgramType;
    private boolean withShareTicket;
    private int templateType = -1;
    private String shareSource;
    private String extraParameters;
    private boolean linkShare = true;
    private boolean imageShare;
    private boolean posterShare;
    private boolean showQrCode = true;
    private String buttonText;
    private MiniProgramBaseBean miniProgramBean;
    private PosterConfig posterConfig;
    private HashMap<String, String> bubbleMap;
    // UpdateItemConfig is Parcelable only, so these configs stay with the sender.
    private transient HashMap<String, UpdateItemConfig> updateItemConfigs;
    private HashMap<String, ShareChannelConfig> customConfigMap;
    private ShareChannelConfig customConfig;
    private String customKey;
    private String configKey;
    private String customType;
    private String scanCode;
    private boolean scanCodeEnabled;
    private String scPid;
    private String redirectUrl;
    private String password;
    private String subChannel;
    private String targetChannel;
    private int shareChannel;
    private String shareId;
    private String shareKey;
    private String codeId;
    private String bgName;
    private String miCarContent;
    private String miCarText;
    private String videoUrl;
    private String videoCoverUrl;
    private String savePath;
    private boolean saveOnly;
    private String textContent;
    private String richMediaContent;
    private String richMediaExtra;
    private String posterData;
    private boolean directShare;
    private boolean customMedium;
    private boolean showCopyToast = true;
    private boolean newToastStyle;
    private boolean ignoreCancelCallback;
    private boolean channelSwitchMode;
    private boolean posterEnabled = true;
    private boolean posterHidden;
    private boolean posterQrCodeEnabled = true;
    private boolean videoEnabled = true;
    private boolean clipboardEnabled = true;
    private boolean miCarEnabled;
    private boolean pictureDisabled;
    private boolean externalLinkDisabled;
    private boolean smsShareChannelEnabled = true;
    private boolean qrCodeChannelEnabled = true;
    private boolean pictureChannelEnabled = true;
    private boolean miniProgramChannelEnabled = true;
    private boolean mediaKindChannelEnabled = true;
    private boolean emptyTextChannelEnabled = true;
    private boolean needsTitle;
    /** Per-channel texts, keyed by ShareChannel.channelId. */
    private final HashMap<Integer, String> channelTitles = new HashMap<>();
    private final HashMap<Integer, String> channelContents = new HashMap<>();
    private boolean configEnabled;
    private String bizKey;
    private String fromBg;
    private String fromBu;
    private String wxMiniInfo;
    /** The kind of link the share carries ("short" for a short link). */
    private String urlType;
    private HashMap<String, String> extraChannelConfig;
    private HashMap<String, String> weChatFriendConfig;
    private HashMap<String, String> weChatMomentsConfig;
    private HashMap<String, String> qqFriendConfig;
    private HashMap<String, String> qZoneConfig;
    private HashMap<String, Integer> waitSeconds;

    public ShareBaseBean() {
    }

    public ShareBaseBean(String title, String content, String url, String imageUrl) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.imageUrl = imageUrl;
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getImageUrl() { return imageUrl == null ? "" : imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    public String getMainTitle() { return mainTitle; }
    public void setMainTitle(String mainTitle) { this.mainTitle = mainTitle; }
    public String getWxTimelineTitle() { return wxTimelineTitle; }
    public void setWxTimelineTitle(String t) { this.wxTimelineTitle = t; channelTitles.put(ShareChannel.WEIXIN_CIRCLE.channelId, t); }
    public void setUrlType(String urlType) { this.urlType = urlType; }
    public String getCid() { return cid; }
    public void setCid(String cid) { this.cid = cid; }
    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getMiniProgramPath() { return miniProgramPath; }
    public void setMiniProgramPath(String path) { this.miniProgramPath = path; }
    public int getMiniProgramType() { return miniProgramType; }
    public void setMiniProgramType(int type) { this.miniProgramType = type; }
    public boolean isWithShareTicket() { return withShareTicket; }
    public void setWithShareTicket(boolean with) { this.withShareTicket = with; }
    public int getTemplateType() { return templateType; }
    public void setShareTemplate(int templateType) { this.templateType = templateType; }
    public String getShareSource() { return shareSource; }
    public void setShareSource(String source) { this.shareSource = source; }
    public String getExtraParameters() { return extraParameters; }
    public void setExtraParameters(String extra) { this.extraParameters = extra; }
    public boolean isLinkShare() { return linkShare; }
    public void setLinkShare(boolean linkShare) { this.linkShare = linkShare; }
    public boolean isImageShare() { return imageShare; }
    public void setImageOnly() { this.imageShare = true; this.linkShare = false; }
    public void setImageShare(boolean imageShare) { this.imageShare = imageShare; }
    public boolean isPosterShare() { return posterShare; }
    public void setPosterShare() { this.posterShare = true; }
    public boolean isShowQrCode() { return showQrCode; }
    public void setShowQrCode(boolean show) { this.showQrCode = show; }
    public String getButtonText() { return buttonText; }
    public void setButtonText(String text) { this.buttonText = text; }
    public MiniProgramBaseBean getMiniProgramBean() { return miniProgramBean; }
    public void setMiniProgramBean(MiniProgramBaseBean bean) { this.miniProgramBean = bean; }
    public PosterConfig getPosterConfig() { return posterConfig; }
    public void setPosterConfig(PosterConfig config) { this.posterConfig = config; }
    public HashMap<String, String> getBubbleMap() { return bubbleMap; }
    public void setBubbleMap(HashMap<String, String> map) { this.bubbleMap = map; }
    public HashMap<String, UpdateItemConfig> getUpdateItemConfigs() { return updateItemConfigs; }
    public void setUpdateItemConfigs(HashMap<String, UpdateItemConfig> configs) { this.updateItemConfigs = configs; }
    public HashMap<String, ShareChannelConfig> getCustomConfigMap() { return customConfigMap; }
    public void setCustomConfigMap(HashMap<String, ShareChannelConfig> map) { this.customConfigMap = map; }
    public ShareChannelConfig getCustomConfig() { return customConfig; }
    public void setCustomConfig(ShareChannelConfig config) { this.customConfig = config; }
    public String getCustomKey() { return customKey; }
    public void setCustomKey(String key) { this.customKey = key; }
    public String getConfigKey() { return configKey; }
    public void setConfigKey(String key) { this.configKey = key; }
    public String getCustomType() { return customType; }
    public void setCustomType(String type) { this.customType = type; }

    /** The custom type of the named button's config, or the bean's own type. */
    public String getCustomTypeByKey(String key) {
        if (customConfigMap != null && key != null) {
            ShareChannelConfig c = customConfigMap.get(key);
            if (c != null && c.type != null) return c.type;
        }
        return customType;
    }

    public String getScanCode() { return scanCode; }
    public void setScanCode(String code) { this.scanCode = code; }
    public void enableScanCode() { this.scanCodeEnabled = true; }
    public boolean isScanCodeEnabled() { return scanCodeEnabled; }
    public String getScPid() { return scPid; }
    public void setScPid(String scPid) { this.scPid = scPid; }
    public String getRedirectUrl() { return redirectUrl; }
    public void setRedirectUrl(String url) { this.redirectUrl = url; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getSubChannel() { return subChannel; }
    public void setSubChannel(String subChannel) { this.subChannel = subChannel; }
    public String getTargetChannel() { return targetChannel; }
    public void setTargetChannel(String channel) { this.targetChannel = channel; }
    public int getShareChannel() { return shareChannel; }
    public void setShareChannel(int channel) { this.shareChannel = channel; }
    public String getShareId() { return shareId; }
    public void setShareId(String id) { this.shareId = id; }
    public String getShareKey() { return shareKey; }
    public void setShareKey(String key) { this.shareKey = key; }
    public String getCodeId() { return codeId; }
    public void setCodeId(String id) { this.codeId = id; }
    public String getBgName() { return bgName; }
    public void setBgName(String name) { this.bgName = name; }
    public String getMiCarContent() { return miCarContent; }
    public void setMiCarContent(String c) { this.miCarContent = c; }
    public String getMiCarText() { return miCarText; }
    public void setMiCarText(String t) { this.miCarText = t; }
    public String getVideoUrl() { return videoUrl; }
    public void setVideoUrl(String url) { this.videoUrl = url; }
    public String getVideoCoverUrl() { return videoCoverUrl; }
    public void setVideoCoverUrl(String url) { this.videoCoverUrl = url; }
    public String getSavePath() { return savePath; }
    public void setSavePath(String path) { this.savePath = path; }
    public boolean isSaveOnly() { return saveOnly; }
    public void setSaveOnly(boolean saveOnly) { this.saveOnly = saveOnly; }
    public String getTextContent() { return textContent; }
    public void setTextContent(String text) { this.textContent = text; }
    public String getRichMediaContent() { return richMediaContent; }
    public void setRichMediaContent(String c) { this.richMediaContent = c; }
    public String getRichMediaExtra() { return richMediaExtra; }
    public void setRichMediaExtra(String e) { this.richMediaExtra = e; }
    public String getPosterData() { return posterData; }
    public void setPosterData(String data) { this.posterData = data; }
    public boolean isDirectShare() { return directShare; }
    public void setDirectShare(boolean direct) { this.directShare = direct; }
    public boolean isCustomMedium() { return customMedium; }
    public void setCustomMedium(boolean custom) { this.customMedium = custom; }
    public boolean isShowCopyToast() { return showCopyToast; }
    public void setShowCopyToast(boolean show) { this.showCopyToast = show; }
    public boolean isNewToastStyle() { return newToastStyle; }
    public void setNewToastStyle(boolean b) { this.newToastStyle = b; }
    public boolean isIgnoreCancelCallback() { return ignoreCancelCallback; }
    public void setIgnoreCancelCallback(boolean b) { this.ignoreCancelCallback = b; }
    public boolean isChannelSwitchMode() { return channelSwitchMode; }
    public void setChannelSwitchMode(boolean b) { this.channelSwitchMode = b; }
    public boolean isPosterEnabled() { return posterEnabled; }
    public void setPosterEnabled(boolean b) { this.posterEnabled = b; }
    public boolean isPosterHidden() { return posterHidden; }
    public void setPosterHidden(boolean b) { this.posterHidden = b; }
    public boolean isPosterQrCodeEnabled() { return posterQrCodeEnabled; }
    public void setPosterQrCodeEnabled(boolean b) { this.posterQrCodeEnabled = b; }
    public boolean isVideoEnabled() { return videoEnabled; }
    public void setVideoEnabled(boolean b) { this.videoEnabled = b; }
    public boolean isClipboardEnabled() { return clipboardEnabled; }
    public void setClipboardEnabled(boolean b) { this.clipboardEnabled = b; }
    public boolean isMiCarEnabled() { return miCarEnabled; }
    public void setMiCarEnabled(boolean b) { this.miCarEnabled = b; }
    public boolean isPictureDisabled() { return pictureDisabled; }
    public void setPictureDisabled(boolean b) { this.pictureDisabled = b; }
    public boolean isExternalLinkDisabled() { return externalLinkDisabled; }
    public void setExternalLinkDisabled(boolean b) { this.externalLinkDisabled = b; }
    public boolean isSmsShareChannelEnabled() { return smsShareChannelEnabled; }
    public void setSmsShareChannelEnabled(boolean b) { this.smsShareChannelEnabled = b; }
    public boolean isQrCodeChannelEnabled() { return qrCodeChannelEnabled; }
    public void setQrCodeChannelEnabled(boolean b) { this.qrCodeChannelEnabled = b; }
    public boolean isPictureChannelEnabled() { return pictureChannelEnabled; }
    public void setPictureChannelEnabled(boolean b) { this.pictureChannelEnabled = b; }
    public boolean isMiniProgramChannelEnabled() { return miniProgramChannelEnabled; }
    public void setMiniProgramChannelEnabled(boolean b) { this.miniProgramChannelEnabled = b; }
    public boolean isMediaKindChannelEnabled() { return mediaKindChannelEnabled; }
    public void setMediaKindChannelEnabled(boolean b) { this.mediaKindChannelEnabled = b; }
    public boolean isEmptyTextChannelEnabled() { return emptyTextChannelEnabled; }
    public void setEmptyTextChannelEnabled(boolean b) { this.emptyTextChannelEnabled = b; }
    public boolean needsTitle() { return needsTitle; }
    public void setNeedsTitle(boolean b) { this.needsTitle = b; }

    /** The title set for one channel, or the bean's title. */
    public String getChannelTitle(ShareChannel channel) {
        String t = channel == null ? null : channelTitles.get(channel.channelId);
        return t != null ? t : title;
    }

    public void setChannelTitle(ShareChannel channel, String t) {
        if (channel != null) channelTitles.put(channel.channelId, t);
    }

    public void setChannelContent(int channelId, String c) {
        channelContents.put(channelId, c);
    }

    /** Whether the bean carries something to share on the channel with this id. */
    public boolean hasChannelContent(int channelId) {
        if (channelContents.containsKey(channelId)) return channelContents.get(channelId) != null;
        return title != null || content != null || url != null || imageUrl != null;
    }

    /** Whether the business's per-channel config (title, url, medium per channel) applies. */
    public boolean isConfigEnabled() { return configEnabled; }
    public void setConfigEnabled(boolean enabled) { this.configEnabled = enabled; }
    public String getBizKey() { return bizKey; }
    public void setBizKey(String bizKey) { this.bizKey = bizKey; }
    public String getFromBg() { return fromBg; }
    public void setFromBg(String fromBg) { this.fromBg = fromBg; }
    public String getFromBu() { return fromBu; }
    public void setFromBu(String fromBu) { this.fromBu = fromBu; }
    public String getWxMiniInfo() { return wxMiniInfo; }
    public void setWxMiniInfo(String info) { this.wxMiniInfo = info; }
    public HashMap<String, String> getExtraChannelConfig() { return extraChannelConfig; }
    public void setExtraChannelConfig(HashMap<String, String> config) { this.extraChannelConfig = config; }
    public HashMap<String, String> getWeChatFriendConfig() { return weChatFriendConfig; }
    public void setWeChatFriendConfig(HashMap<String, String> config) { this.weChatFriendConfig = config; }
    public HashMap<String, String> getWeChatMomentsConfig() { return weChatMomentsConfig; }
    public void setWeChatMomentsConfig(HashMap<String, String> config) { this.weChatMomentsConfig = config; }
    public HashMap<String, String> getQQFriendConfig() { return qqFriendConfig; }
    public void setQQFriendConfig(HashMap<String, String> config) { this.qqFriendConfig = config; }
    public HashMap<String, String> getQZoneConfig() { return qZoneConfig; }
    public void setQZoneConfig(HashMap<String, String> config) { this.qZoneConfig = config; }
    /** Seconds to wait before sharing, by channel name. */
    public HashMap<String, Integer> getWaitSeconds() { return waitSeconds; }
    public void setWaitSeconds(HashMap<String, Integer> waitSeconds) { this.waitSeconds = waitSeconds; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<ShareBaseBean> CREATOR = new Creator<ShareBaseBean>() {
        @Override
        public ShareBaseBean createFromParcel(Parcel in) {
            return (ShareBaseBean) in.readSerializable();
        }

        @Override
        public ShareBaseBean[] newArray(int size) {
            return new ShareBaseBean[size];
        }
    };
}
