/*
 * Mutable record of one share outcome, with public fields read and written directly; @Keep stops
 * code shrinking from renaming or removing it.
 */
package com.sankuai.android.share.bean;

import androidx.annotation.Keep;

import com.sankuai.android.share.constant.ShareErrorCode;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;

@Keep
public class SelectShareData {
    public int channelId;
    public ShareErrorCode errorCode;
    public boolean formPoster;
    public String password;
    public ShareChannel shareType;
    public ShareCallback.ShareStatus status;
    public ShareExtData shareExtData;
}
