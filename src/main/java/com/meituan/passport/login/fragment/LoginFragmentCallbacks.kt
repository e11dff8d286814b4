/*
 * Wraps one target object and serves as four listeners, casting target to the type each callback
 * belongs to. The insets callback resizes the add-restaurant scroll view around the keyboard. The
 * message listener decodes the first pushed message as UTF-8 and runs a JsonAuthTask on a new
 * named thread. The remaining two forward a login state to a note fragment or expose a fragment's
 * param.
 */
package com.meituan.passport.login.fragment

import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.dianping.sdk.pike.message.PikeMessage
import com.dianping.sdk.pike.message.PikeMessageListener
import com.meituan.passport.PluginPreloader
import com.meituan.passport.clickaction.ClickActionParamProvider
import com.meituan.passport.utils.CollectionUtils
import com.meituan.passport.utils.PassportLog
import com.meituan.passport.utils.JsonAuthTask
import com.sankuai.android.jarvis.Jarvis
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils
import com.fenrevik.aiyum.operation.OneKeyLoginController
import com.fenrevik.aiyum.page.addrestaurant.AddRestaurantScrollRunnable
import com.fenrevik.aiyum.page.addrestaurant.YumAddRestaurantActivity
import com.fenrevik.aiyum.page.note.NoteDetailFragment
import io.reactivex.functions.Consumer
import java.nio.charset.Charset
import java.util.Objects

class LoginFragmentCallbacks(@JvmField val target: Any?) : ClickActionParamProvider<Any?>, PikeMessageListener,
    OnApplyWindowInsetsListener, Consumer<Any?> {

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val activity = target as YumAddRestaurantActivity
        // Inset type 8 is the soft keyboard (IME).
        val imeVisible = insets.isVisible(8)
        val imeBottom = insets.getInsets(8).bottom
        // Keyboard shown: the bottom margin becomes the keyboard height. The focused EditText is
        // then scrolled through a posted runnable, so it runs after the margin change is laid out.
        if (imeVisible && imeBottom > 0) {
            // The safe cast leaves the margin untouched when the scroll view's parent does not use
            // FrameLayout.LayoutParams.
            val params = activity.scrollView.layoutParams as? FrameLayout.LayoutParams
            if (params != null) {
                params.bottomMargin = imeBottom
                activity.scrollView.layoutParams = params
            }
            val currentFocus = activity.currentFocus
            if (currentFocus is EditText) {
                activity.scrollView.post(AddRestaurantScrollRunnable(currentFocus, activity, imeBottom, 0))
            }
        } else {
            // Keyboard hidden: the margin is the navigation bar height plus 12 + 82 + 20 = 114 dp.
            // For example, at 3x density with a 48 px bar, this is 342 + 48 = 390 px.
            val params = activity.scrollView.layoutParams as? FrameLayout.LayoutParams
            if (params != null) {
                val navigationBarHeight = SystemBarUtils.getNavigationBarHeight(activity)
                val withPadding = SizeUtils.dpToPx(12) + navigationBarHeight
                val withBar = SizeUtils.dpToPx(82) + withPadding
                params.bottomMargin = SizeUtils.dpToPx(20) + withBar
                activity.scrollView.layoutParams = params
            }
        }
        return insets
    }

    override fun onMessageReceived(messages: MutableList<PikeMessage?>?) {
        val callback = target
        // Plugins are preloaded on every message, even an empty batch, and again if decoding or
        // the thread start fails.
        PluginPreloader.preloadPlugins()
        if (CollectionUtils.isEmpty(messages)) {
            return
        }
        // Only the first message of a batch is processed, and later ones are ignored.
        val pikeMessage = messages!![0]
        if (pikeMessage == null) {
            return
        }
        var msgContent = ""
        try {
            msgContent = String(pikeMessage.data, Charset.forName("UTF-8"))
            // A null target throws here before the task starts, and the catch below absorbs it.
            Objects.requireNonNull(callback)
            Jarvis.newThread("pike_user_center_msg", JsonAuthTask(msgContent)).start()
        } catch (e: Exception) {
            PluginPreloader.preloadPlugins()
        }
        // The content is logged for every non-empty batch. msgContent is still empty only when
        // decoding itself threw.
        PassportLog.logMessage("AsyncPikeManger.init#onMessageReceived", ",msgContent:", msgContent)
    }

    override fun accept(loginState: Any?) {
        (target as NoteDetailFragment).onLoginState(loginState as OneKeyLoginController.LoginState)
    }

    override fun getParam(): Any? = (target as DynamicAccountLoginFragment).param
}
