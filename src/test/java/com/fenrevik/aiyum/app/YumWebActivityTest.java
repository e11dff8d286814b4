package com.fenrevik.aiyum.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fenrevik.aiyum.AppStart;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An iyum://web deep link opens the page in the web container, and a bridge call from the page is answered. */
@RunWith(RobolectricTestRunner.class)
public class YumWebActivityTest {

    @Test
    public void deepLinkLoadsPageAndBridgeAnswers() throws Exception {
        AppStart.agree();
        String page = "https://h5.example/event?id=36";
        Uri link = new Uri.Builder().scheme("iyum").authority("web").appendQueryParameter("url", page).build();
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(YumWebActivity.class.getName(), next.getComponent().getClassName());

        YumWebActivity web = Robolectric.buildActivity(YumWebActivity.class, next).setup().get();
        WebView view = find(web.getWindow().getDecorView());
        assertEquals(page, shadowOf(view).getLastLoadedUrl());

        Object bridge = shadowOf(view).getJavascriptInterface("TitansMsiBridge");
        Method invoke = bridge.getClass().getMethod("invoke", String.class, String.class, String.class);
        invoke.setAccessible(true);
        invoke.invoke(bridge, "getPageResult", "{}", "cb36");
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(view).getLastEvaluatedJavascript();
        assertNotNull(js);
        assertTrue(js, js.contains("\"cb36\"") && js.contains("\"status\":\"success\""));
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
