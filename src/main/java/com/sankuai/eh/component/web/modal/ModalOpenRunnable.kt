/*
 * Kind 0 builds and attaches the modal page for a ModalPlugin and logs its start; other kinds set
 * up a CategoryMapController's shop gallery for display. For kind 0 the steps run in a fixed
 * order. URL parameters are read from pageUrl, then a ModalController is created, stored on the
 * plugin and prepared. A hidden ModalFragment holding the controller's url and content is then
 * added to the modal container. After that the plugin's web content is reparented, a trace is
 * started and the start events are logged.
 */
package com.sankuai.eh.component.web.modal

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.sankuai.eh.component.service.utils.RouteMatcher
import com.sankuai.eh.component.service.utils.JsonUtils
import com.sankuai.eh.component.service.database.DatabaseFlags
import com.sankuai.eh.component.service.tools.EHLog
import com.sankuai.eh.component.web.R
import com.sankuai.eh.component.web.module.WebContext
import com.sankuai.eh.component.web.module.WebViewHolder
import com.sankuai.eh.component.web.plugins.api.PluginContext
import com.sankuai.titans.protocol.utils.NetworkUtils
import com.meituan.metrics.util.DeviceUtil
import com.fenrevik.aiyum.page.category.map.CategoryMapController
import com.fenrevik.aiyum.page.map.model.MapPinState
import java.util.HashMap

/**
 * Kind 0 opens the modal page of a [ModalPlugin]; any other kind shows the shop gallery of a [CategoryMapController].
 */
class ModalOpenRunnable(first: Any?, second: Any?, kind: Int) : Runnable {
    val kind=kind
    val m = first
    val m2 = second
    override fun run() {
        when (kind) {
            0->{
                val modalPlugin = m as ModalPlugin
                val pluginContext = m2 as PluginContext
                val ehWebContent: WebContext = modalPlugin.webContent
                val context = ehWebContent.activity as FragmentActivity
                val eHModalView = pluginContext.host.modalView as ViewGroup
                val originalUrl = modalPlugin.originalUrl
                val curUrl = modalPlugin.pageUrl
                val params = HashMap<String, String>()
                // Each parameter is read from pageUrl. bizId is stored as returned, while from and
                // utm_source fall back to "-999" when null or empty, so a pageUrl with no from
                // parameter gives from = "-999".
                params.put("bizId", RouteMatcher.getUrlParam(modalPlugin.pageUrl, "bizId"))
                val from = RouteMatcher.getUrlParam(modalPlugin.pageUrl, "from")
                params.put("from", if (TextUtils.isEmpty(from)) "-999" else from)
                val utmSource = RouteMatcher.getUrlParam(modalPlugin.pageUrl, "utm_source")
                params.put("utm_source", if (!TextUtils.isEmpty(utmSource)) utmSource else "-999")
                val modalController = ModalController(context, ehWebContent, eHModalView, originalUrl, curUrl, params)
                // The controller is stored on the plugin here because the reparenting and logging
                // below read it back through modalPlugin.controller.
                modalPlugin.controller = modalController
                val webView = modalPlugin.webContent.webView
                modalController.webViewHolder = WebViewHolder(webView)
                modalController.prepare()
                // startTime is stamped after prepare, so the time spent in prepare is not counted
                // from it.
                modalController.startTime = System.currentTimeMillis()
                val bundle = Bundle()
                bundle.putString("url", modalController.url)
                val modalPageProps = modalController.content
                val fragment = ModalFragment()
                fragment.arguments = bundle
                fragment.content = modalPageProps
                modalController.fragment = fragment
                // The fragment starts with its user-visible hint and menu visibility off, before
                // the transaction adds and shows it.
                fragment.setUserVisibleHint(false)
                modalController.fragment.setMenuVisibility(false)
                val supportFragmentManager: FragmentManager = modalController.activity.supportFragmentManager
                val transaction = supportFragmentManager.beginTransaction()
                transaction.add(R.id.eh_component_modal_content, modalController.fragment, "modal_fragment")
                transaction.show(modalController.fragment)
                // commitAllowingStateLoss lets the add go through even after the activity has
                // saved its state. The cost is that the transaction is lost if that saved state is
                // later restored.
                transaction.commitAllowingStateLoss()
                // parent must be set before createTrace, because the trace is made from parent.
                modalPlugin.webContent.parent = modalPlugin.controller.content
                modalPlugin.initTime = System.currentTimeMillis()
                modalPlugin.trace = modalPlugin.webContent.parent.createTrace()
                modalPlugin.traceStage(modalPlugin.trace, "ehc.moduleInit")
                val url = modalPlugin.originalUrl
                // The config for the original url supplies a pattern, which is logged under both
                // originalPattern and pattern.
                val pattern = JsonUtils.getStringField(DatabaseFlags.getConfig(url), "pattern")
                val baseEvent = EHLog.Builder()
                baseEvent.put("name", "ehc.module.start")
                baseEvent.put("original", url)
                baseEvent.put("originalPattern", pattern)
                baseEvent.put("currentUrl", modalPlugin.controller.currentUrl())
                baseEvent.put("modal", "1")
                baseEvent.put("net", NetworkUtils.getNetworkTypeString(modalPlugin.webContent.activity, "ehc_modal"))
                baseEvent.put("deviceLevel", DeviceUtil.getDeviceLevel(modalPlugin.webContent.activity).name)
                baseEvent.put("pattern", pattern)
                // The start event is logged between the moduleInit and moduleStart trace stages; a
                // separate ehc.modal metric then records timing open.
                EHLog.logEvent("ehc_start", baseEvent.params, null)
                modalPlugin.traceStage(modalPlugin.trace, "ehc.moduleStart")
                val openEvent = EHLog.Builder()
                openEvent.put("timing", "open")
                EHLog.logMetric("ehc.modal", openEvent.params, null)
            }
            else->{
                // The gallery is scrolled to the pin, then made visible but fully transparent and
                // pushed down by its own height.
                m2 as MapPinState
                with((m as CategoryMapController)){
                    shopGallery.run {
                        scrollToPin(m2, false)
                        setVisibility(View.VISIBLE)
                        translationY = height.toFloat()
                        alpha = 0f
                    }
                }
            }
        }

    }
}
