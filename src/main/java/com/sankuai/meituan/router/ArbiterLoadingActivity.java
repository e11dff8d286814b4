/*
 * Checks and forwards a routed launch while briefly showing a centered progress bar, then finishes
 * itself. An intent flagged componentChanged, or one naming a page in ":k:i:r:", must carry an
 * "intentKey" equal to ArbiterKeyStore's key. A mismatch is reported with action 4 and ends the
 * activity. Other intents take their page name from the data URI. A page name with no entry in
 * RouteInstrumentation.pageRouteHandlers is reported with action 3. Outcomes are logged through
 * RouteLogger, with status 1 on success and 0 on failure.
 */
package com.sankuai.meituan.router;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.sankuai.meituan.arbiter.hook.ArbiterHook;
import com.sankuai.meituan.router.event.LogEvent;
import com.sankuai.meituan.router.event.RouteLogger;

public class ArbiterLoadingActivity extends Activity {
    /**
     * Holds a copy of the incoming intent for URI launches, or the intent parceled under
     * ":k:i:e:o:i:" for named-page launches; set to an empty Intent before finishing if neither
     * gave one.
     */
    public Intent routeIntent;
    public PageRouter pageRouter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // requestFeature has to run before setContentView further down, or the window rejects it.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Intent intent = getIntent();
        // 使用能加载LogEvent的ClassLoader来解析extras
        intent.setExtrasClassLoader(LogEvent.class.getClassLoader());

        // A componentChanged launch must pass the same key check as a named-page launch, with no
        // page name for the error report.
        if (intent.getBooleanExtra("componentChanged", false)) {
            String key = ArbiterKeyStore.loadOrCreateKey(this);
            if (!TextUtils.equals(key, intent.getStringExtra("intentKey"))) {
                rejectIllegalParams(intent, null);
                finish();
                return;
            }
            // The overridden startActivity calls finish after launching, so this branch needs no
            // explicit finish.
            startActivity(intent.getParcelableExtra("originIntent"));
            RouteLogger.SingletonHolder.instance.logRouteResult(intent, 1, 0, null);
            return;
        }

        // A non-empty page name here marks a launch that wraps its target intent and so has to
        // prove the key.
        String pageName = intent.getStringExtra(":k:i:r:");
        if (TextUtils.isEmpty(pageName)) {
            Uri uri = intent.getData();
            if (uri != null) {
                pageName = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
            }
            // Route handlers are loaded only on this URI branch; the named-page branch looks up
            // pageRouteHandlers without that call.
            RouteInstrumentation.loadRouteHandlers();
            routeIntent = new Intent(intent);
        } else {
            String key = ArbiterKeyStore.loadOrCreateKey(this);
            if (!TextUtils.equals(key, intent.getStringExtra("intentKey"))) {
                rejectIllegalParams(intent, pageName);
                finish();
                return;
            }
            routeIntent = intent.getParcelableExtra(":k:i:e:o:i:");
        }

        pageRouter = RouteInstrumentation.pageRouteHandlers.get(pageName);
        if (pageRouter == null) {
            reportRouteError(intent, pageName, 3, "No page router found:" + intent);
            finish();
            return;
        }

        LinearLayout rootView = new LinearLayout(this);
        LinearLayout.LayoutParams nLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        nLayoutParams.gravity = Gravity.CENTER;
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setLayoutParams(nLayoutParams);
        rootView.setVerticalGravity(Gravity.CENTER);
        rootView.setHorizontalGravity(Gravity.CENTER);
        rootView.setBackgroundColor(0x00000000);
        // 26dp is converted to pixels for the current density, for example 78 px at density 3; lp
        // only supplies the size passed to addView.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, getResources().getDisplayMetrics()));
        View loadingView = new ProgressBar(this);

        rootView.addView(loadingView, lp.width, lp.height);

        setContentView(rootView);

        if (routeIntent == null) {
            routeIntent = new Intent();
        }

        finish();

        // The success log always receives the original incoming intent, not routeIntent.
        RouteLogger.SingletonHolder.instance.logRouteResult(intent, 1, 0, null);
    }

    /**
     * Reports a failed key check as action 4 with the whole intent in the message.
     */
    public final void rejectIllegalParams(Intent intent, String pageName) {
        reportRouteError(intent, pageName, 4, "Security error illegal params:" + intent);
    }

    /**
     * Reports to ArbiterHook under "NORMAL-" plus the page name, or "NORMAL-default" when the name
     * is empty. The bundle carries the failing intent and, if present, its router_page_from extra.
     * Afterwards it logs status 0 with the action code, 3 for a missing router or 4 for a bad key.
     */
    public final void reportRouteError(Intent intent, String pageName, final int action, String msg) {
        Bundle bundle = new Bundle();
        // A null message becomes "" so the exception and the logger both get a string.
        if (msg == null) {
            msg = "";
        }
        bundle.putParcelable("err_info_intent", intent);
        String pageFrom = intent.getStringExtra("router_page_from");
        if (!TextUtils.isEmpty(pageFrom)) {
            bundle.putString("router_page_from", pageFrom);
        }
        RuntimeException exception = new RuntimeException(msg);
        ArbiterHook.reportError("NORMAL-" + (TextUtils.isEmpty(pageName) ? "default" : pageName), exception, bundle);

        RouteLogger.SingletonHolder.instance.logRouteResult(intent, 0, action, msg);
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (pageRouter != null) {
            setResult(resultCode, data);
        } else {
            setResult(resultCode, data);
        }
        finish();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void startActivity(Intent intent) {
        this.startActivity(intent, null);
    }

    @Override
    public final void startActivity(Intent intent, Bundle bundle) {
        super.startActivity(intent, bundle);
        finish();
    }
}
