package com.sankuai.android.share.interfaces.presenter;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.sankuai.android.share.constant.ShareErrorCode;
import com.sankuai.android.share.interfaces.AbstractShareCallback;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A share's outcome reaches the caller's callback: plain callbacks through onResult, AbstractShareCallback through onError. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareResultHandlerTest {

    @Test
    public void outcomesReachTheCallbackTheyWereSharedWith() {
        final List<String> seen = new ArrayList<>();
        ShareCallback plain = (channel, status) -> seen.add("result " + channel + " " + status);
        AbstractShareCallback detailed = new AbstractShareCallback() {
            @Override
            public void onError(ShareChannel channel, ShareStatus status, ShareErrorCode code) {
                seen.add("error " + channel + " " + status + " " + code);
            }
        };

        ShareResultHandler.handleSuccess(ShareChannel.WEIXIN_FRIEDN, plain);
        ShareResultHandler.handleFailed(ShareChannel.COPY, plain, ShareErrorCode.Data);
        ShareResultHandler.handleCancel(ShareChannel.QQ, plain);
        ShareResultHandler.handleSuccess(ShareChannel.WEIXIN_CIRCLE, detailed);
        ShareResultHandler.handleFailed(ShareChannel.POSTER, detailed, ShareErrorCode.Uninstalled);
        ShareResultHandler.handleCancel(ShareChannel.QQ, detailed);
        ShareResultHandler.handleSuccess(ShareChannel.COPY, null);

        assertEquals(6, seen.size());
        assertEquals("result WEIXIN_FRIEDN COMPLETE", seen.get(0));
        assertEquals("result COPY FAILED", seen.get(1));
        assertEquals("result QQ CANCEL", seen.get(2));
        assertEquals("error WEIXIN_CIRCLE COMPLETE null", seen.get(3));
        assertEquals("error POSTER FAILED Uninstalled", seen.get(4));
        assertEquals("error QQ CANCEL null", seen.get(5));
    }
}
