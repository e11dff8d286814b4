package com.fenrevik.aiyum.feature.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fenrevik.aiyum.AppStart;
import com.fenrevik.aiyum.app.EntryActivity;
import com.fenrevik.aiyum.feature.AccountManager;
import com.fenrevik.aiyum.page.message.MessageListActivity;
import com.fenrevik.aiyum.stubserver.YumApiServer;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each push token that arrives after login is posted for the user; a push click opens its link. */
@RunWith(RobolectricTestRunner.class)
public class YumPushTokenReceiverTest {

    @After
    public void logOut() {
        AppStart.logOut();
    }

    @Test
    public void tokenPostedAndClickOpensLink() throws Exception {
        YumApiServer server = AppStart.api();
        AppStart.login("me35");
        String me = AccountManager.INSTANCE.getUserId();
        // Each new token is posted, a second one too.
        for (String token : new String[] {"tok35", "tok35b"}) {
            com.dianping.base.push.pushservice.PushTokenReporter.reportToken(RuntimeEnvironment.getApplication(), 1, token);
            AppStart.await(() -> {
                for (JsonElement row : server.rows("pushTokens")) {
                    if (me.equals(row.getAsJsonObject().get("yumUserId").getAsString())
                            && token.equals(row.getAsJsonObject().getAsJsonObject("request").get("pushtoken").getAsString())) {
                        return true;
                    }
                }
                return false;
            });
        }

        Intent click = new Intent("com.dianping.dpmtpush.CLICK_NOTIFICATION");
        click.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        click.putExtra("url", "iyum://message");
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class, click).setup().get();
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MessageListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("iyum://message", String.valueOf(next.getData()));
    }
}
