package com.fenrevik.aiyum.page.setting

import android.os.Bundle
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.PushOnOffDTO
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.extension.awaitCallSafely
import com.fenrevik.aiyum.extension.toFlexBuilder
import com.fenrevik.aiyum.feature.note.ListFlexBuilder
import com.fenrevik.aiyum.foundation.network.YumNetworkService
import com.fenrevik.aiyum.foundation.portal.PortalHost
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.album.component.AlbumActionHandler
import com.fenrevik.aiyum.page.mapv3.component.FlexConfigLambda
import kotlinx.coroutines.launch

/**
 * Push switches, one row per key. The rows start checked, then take the states read from
 * push/onoff/get; each user change posts push/onoff/update (NotificationSwitchListener).
 */
@PortalHost("notificationSettings")
class NotificationSettingsActivity : AppCompatActivity() {

    /** One switch row: its label and the push setting key it controls. */
    data class RowSpec(@JvmField val label: String, @JvmField val onOffKey: String)

    /** Switches by their setting key, filled as the rows are built. */
    val switches = HashMap<String, Switch>()

    /** While true, switch changes are programmatic and send no update. */
    @JvmField
    var updating = false

    lateinit var mainScroll: ScrollView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = FlexColumnLayout(this).apply {
            setBackgroundColor(getColor(R.color.white))
        }
        val content = FlexColumnLayout(this)
        mainScroll = ScrollView(this).apply {
            addView(content, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        content.toFlexBuilder().apply {
            withColumnDirection()
            // The two sections and their rows.
            ListFlexBuilder(this@NotificationSettingsActivity, 8).invoke(this)
        }
        root.toFlexBuilder().apply {
            withColumnDirection()
            // The title bar with its back button, then the scrolling content.
            AlbumActionHandler(this@NotificationSettingsActivity, 6).invoke(this)
        }
        setContentView(root)
        loadStates()
    }

    /** A section heading. */
    fun createLabel(text: String): TextView = TextView(this).apply {
        this.text = text
        setTextColor(getColor(R.color.gray_text))
        TextStyleUtil.setTextSizeDp(this, 26)
    }

    /** A column of switch rows for [rows]. */
    fun buildRows(rows: List<RowSpec>): FlexColumnLayout {
        val column = FlexColumnLayout(this)
        column.toFlexBuilder().apply {
            withColumnDirection()
            FlexConfigLambda(rows, this@NotificationSettingsActivity, 4).invoke(this)
        }
        return column
    }

    private fun loadStates() {
        lifecycleScope.launch {
            val dto = YumNetworkService.create(PushOnOffApi::class.java).getOnOff().awaitCallSafely() ?: return@launch
            apply(dto)
        }
    }

    private fun apply(dto: PushOnOffDTO) {
        val states = mapOf(
            "likePushOnOff" to dto.likePushOnOff,
            "commentPushOnOff" to dto.commentPushOnOff,
            "followPushOnOff" to dto.followPushOnOff,
            "aitePushOnOff" to dto.aitePushOnOff,
            "wishPushOnOff" to dto.wishPushOnOff,
            "poiPushOnOff" to dto.poiPushOnOff
        )
        updating = true
        for ((key, value) in states) {
            switches[key]?.isChecked = value == 1
        }
        updating = false
    }
}
