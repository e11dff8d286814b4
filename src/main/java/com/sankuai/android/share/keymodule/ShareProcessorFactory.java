/*
 * Maps a ShareChannel to a new processor that carries out that channel's share. The lookup
 * switches on the enum's ordinal rather than its constant. Any channel without a mapping makes it
 * throw instead of returning null.
 */
package com.sankuai.android.share.keymodule;

import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.keymodule.shareChannel.miCar.MiCarShareChannel;
import com.sankuai.android.share.keymodule.shareChannel.password.PasswordShareChannel;
import com.sankuai.android.share.keymodule.shareChannel.poster.PosterShareChannel;
import com.sankuai.android.share.keymodule.shareChannel.qq.QqShareChannel;
import com.sankuai.android.share.keymodule.shareChannel.service.CopyShareChannel;
import com.sankuai.android.share.keymodule.shareChannel.service.FeedbackShareChannel;
import com.sankuai.android.share.keymodule.shareChannel.service.ReportShareChannel;
import com.sankuai.android.share.keymodule.shareChannel.service.ScreenDownloadShareChannel;
import com.sankuai.android.share.keymodule.shareChannel.service.SendUrlShareChannel;
import com.sankuai.android.share.keymodule.shareChannel.vote.CustomVoteShare;
import com.sankuai.android.share.keymodule.shareChannel.weixin.WeixinShareChannel;

public final class ShareProcessorFactory {

    /**
     * A null channelType throws on ordinal(). Each successful call constructs a new processor
     * instance.
     */
    public static ShareProcessor createProcessor(ShareChannel channelType) {
        BaseShareProcessor shareProcessor = null;
        // 按渠道枚举的序号分发
        switch (channelType.ordinal()) {
            case 0:
            case 1:
            case 18:
                shareProcessor = new WeixinShareChannel();
                break;
            case 2:
            case 8:
                shareProcessor = new QqShareChannel();
                break;
            case 9:
                shareProcessor = new MiCarShareChannel();
                break;
            case 10:
                shareProcessor = new SendUrlShareChannel();
                break;
            case 12:
                shareProcessor = new CopyShareChannel();
                break;
            case 13:
                shareProcessor = new CustomVoteShare();
                break;
            case 14:
                shareProcessor = new PasswordShareChannel();
                break;
            case 15:
                shareProcessor = new PosterShareChannel();
                break;
            case 16:
                shareProcessor = new FeedbackShareChannel();
                break;
            case 17:
                shareProcessor = new ReportShareChannel();
                break;
            case 20:
                shareProcessor = new ScreenDownloadShareChannel();
                break;
            default:
                break;
        }
        // Ordinals with no case, such as 3 to 7, 11, 19 or anything above 20, end up here and
        // raise a RuntimeException naming the channel.
        if (shareProcessor == null) {
            throw new RuntimeException("base is null, Can not find the channel according to the channelType. Is the channelType exist ? 【channelTye = " + channelType + "】");
        }
        return shareProcessor;
    }
}
