/*
 * Adapter the Titans web container calls for app-specific pieces. The constructor builds the
 * service manager, the app info and two fixed plugin lists once, and later calls hand out those
 * same objects. The title bar and WebView are created fresh on each request. canWebViewDownload
 * compares the URL host against the deploy allow list in the config and refuses when no list is
 * available.
 */
package com.fenrevik.aiyum.app.launcher;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.meituan.mark.baseline.Mark;
import com.sankuai.titans.adapter.base.observers.jsinject.JsInjectPlugin;
import com.sankuai.titans.adapter.base.observers.localId.LocalIdPlugin;
import com.sankuai.titans.adapter.base.observers.tail.BaseTailPlugin;
import com.sankuai.titans.adapter.base.observers.top.BaseTopPlugin;
import com.sankuai.titans.base.titlebar.BaseTitleBar;
import com.sankuai.titans.base.webkit.WebKitWebView;
import com.sankuai.titans.config.Config;
import com.sankuai.titans.config.ConfigManager;
import com.sankuai.titans.config.Deploy;
import com.sankuai.titans.protocol.adaptor.CookieChangeListener;
import com.sankuai.titans.protocol.adaptor.IAppTitansInfo;
import com.sankuai.titans.protocol.adaptor.IAppTitansPlugin;
import com.sankuai.titans.protocol.adaptor.ITitansAppAdaptor;
import com.sankuai.titans.protocol.lifecycle.ITitansPlugin;
import com.sankuai.titans.protocol.services.IServiceManager;
import com.sankuai.titans.protocol.webcompat.IWebView;
import com.sankuai.titans.protocol.webcompat.elements.DynamicTitleBarEntity;
import com.sankuai.titans.protocol.webcompat.elements.ITitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class TitansAppAdaptor implements ITitansAppAdaptor {

  private final TitansServiceManagerImpl serviceManager;
  private final AppTitansInfo appInfo;
  private final ArrayList<ITitansPlugin> topPlugins;
  private final ArrayList<ITitansPlugin> tailPlugins;

  public TitansAppAdaptor(Context context) {
    // The service manager gets the application context, while AppTitansInfo keeps the context as
    // passed; TitansInitTask passes the Application itself.
    Context appContext = context.getApplicationContext();
    serviceManager = new TitansServiceManagerImpl(appContext, Mark.debug());
    appInfo = new AppTitansInfo(context);

    BaseTopPlugin baseTopPlugin = new BaseTopPlugin();
    JsInjectPlugin jsInjectPlugin = new JsInjectPlugin();
    LocalIdPlugin localIdPlugin = new LocalIdPlugin();

    topPlugins = new ArrayList<>();
    topPlugins.add(baseTopPlugin);
    topPlugins.add(jsInjectPlugin);
    topPlugins.add(localIdPlugin);

    BaseTailPlugin baseTailPlugin = new BaseTailPlugin();

    tailPlugins = new ArrayList<>();
    tailPlugins.add(baseTailPlugin);
  }

  @Override
  public void onCookieChange(CookieChangeListener cookieChangeListener) {
  }

  @Override
  public boolean canWebViewDownload(String url) {
    Config config = ConfigManager.getConfig();
    Deploy deploy;
    List<String> white;
    // If the config, its deploy section or the white list is missing, the result is an empty list,
    // so the loop below never runs and the answer is false.
    if (config == null || (deploy = config.deploy) == null || deploy.white == null) {
      white = Collections.emptyList();
    } else {
      white = deploy.white;
    }
    int size = white.size();

    boolean flag = false;
    String host = Uri.parse(url).getHost();
    // A URL with no host part is refused before the list is read.
    if (host == null) {
      return false;
    }
    // Host and entries are both lowercased with the root locale, so matching ignores case
    // regardless of the device language.
    host = host.toLowerCase(Locale.ROOT);

    for (int i = 0; i < size; i++) {
      if (isHostAllowed(host, white.get(i))) {
        flag = true;
        break;
      }
    }

    return flag;
  }

  /**
   * An entry with or without a leading dot accepts the domain itself and any subdomain, but only
   * at a dot boundary. For example, ".example.com" and "example.com" both accept "example.com" and
   * "cdn.example.com" and both reject "badexample.com". Null or empty entries match nothing.
   */
  private static boolean isHostAllowed(String host, String entry) {
    if (entry == null || entry.isEmpty()) {
      return false;
    }
    String e = entry.toLowerCase(Locale.ROOT);
    if (e.startsWith(".")) {
      return host.endsWith(e) || host.equals(e.substring(1));
    }
    return host.equals(e) || host.endsWith("." + e);
  }

  @Override
  public ITitleBar getTitleBar(Context context) {
    BaseTitleBar baseTitleBar = new BaseTitleBar(context);
    // All four title-bar buttons and the progress bar are set to black on each new bar.
    baseTitleBar.getTitleLLBtn().setTextColor(Color.BLACK);
    baseTitleBar.getTitleLRBtn().setTextColor(Color.BLACK);
    baseTitleBar.getTitleRLBtn().setTextColor(Color.BLACK);
    baseTitleBar.getTitleRRBtn().setTextColor(Color.BLACK);
    baseTitleBar.setProgressColor(Color.BLACK);
    return baseTitleBar;
  }

  @NonNull
  @Override
  public IServiceManager getServiceManager() {
    return serviceManager;
  }

  @Override
  public IAppTitansInfo getAppInfo() {
    return appInfo;
  }

  @Override
  public IAppTitansPlugin getAppTitansPlugin() {
    // A new wrapper is made on each call, but it returns the shared lists built in the
    // constructor; business plugins are a new empty map every time.
    return new IAppTitansPlugin() {
      @NonNull
      @Override
      public List<ITitansPlugin> getTopPlugins() {
        return topPlugins;
      }

      @NonNull
      @Override
      public List<ITitansPlugin> getTailPlugins() {
        return tailPlugins;
      }

      @Override
      public Map<String, ITitansPlugin> getBusinessPlugins() {
        return new HashMap<>();
      }
    };
  }

  @Override
  public DynamicTitleBarEntity getDynamicTitleBar() {
    return null;
  }

  @Override
  public IWebView<WebView> getIWebView(Context context, String url) {
    return new WebKitWebView(context);
  }

}
