/*
 * Shows a dimmed, bottom-anchored alert that offers to switch from the selected city to the city
 * the device was located in, with both cities read from CityCache when the view is built. show()
 * checks the last location, the two cities and a State record saved in UserStorage before it
 * appears. If it appears, it fills in the texts, attaches itself to the activity's content view
 * and records which pair of cities it showed and when. Each button runs its callback and then
 * dismiss(), which fades the view out and removes it. Tapping the dim backdrop dismisses without
 * running any callback.
 */
package com.fenrevik.aiyum.page.home.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.meituan.android.common.locate.MtLocation
import com.fenrevik.aiyum.data.CityDTO
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.google.android.flexbox.JustifyContent
import com.fenrevik.aiyum.extension.colors
import com.fenrevik.aiyum.extension.toFlexBuilder
import com.fenrevik.aiyum.extension.withAlpha
import com.fenrevik.aiyum.feature.CityCache
import com.fenrevik.aiyum.feature.privacy.YumLocationManager
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.size.px
import com.fenrevik.aiyum.foundation.storage.UserStorage
import com.fenrevik.aiyum.page.finduser.TextViewFactory
import java.util.Calendar
import java.util.Date

class CityChangeAlertView(context: Context) : FrameLayout(context) {

    val logger = LogHelper.TagLogger("CityChangeAlertView")

    /**
     * Captured once in init, so a later change in CityCache is not seen by show() or by the button
     * callbacks.
     */
    var currentCity: CityDTO?
    var newCity: CityDTO?

    val card: FlexColumnLayout
    val locatedText: TextView
    val switchButton: TextView
    val continueButton: TextView

    /**
     * Receives currentCity; it runs before the fade-out starts, and an exception it throws is
     * caught so the alert still dismisses.
     */
    var onStay: ((CityDTO?) -> Unit)? = null
    var onChange: ((CityDTO?) -> Unit)? = null

    init {

        // The buttons' corner radius is half this height, which gives them pill ends.
        val buttonHeight = 96.px

        // Full-size backdrop that holds the card; a tap on it dismisses the alert.
        val view = FlexColumnLayout(context)

        card = FlexColumnLayout(context).apply {
            background = GradientDrawable().apply {
                setColor(context.colors.whiteBackground)
                cornerRadius = 68.px.toFloat()
            }
            clipToOutline = true
        }

        locatedText = TextViewFactory.createTextView(context, 38, 600).apply {
            setTextColor(context.colors.primaryText)
            this.textAlignment = TEXT_ALIGNMENT_CENTER
            gravity = Gravity.CENTER
            maxLines = 1
        }

        switchButton = TextViewFactory.createTextView(context, 34, 500).apply {
            setTextColor(context.colors.primaryText)
            this.textAlignment = TEXT_ALIGNMENT_CENTER
            gravity = Gravity.CENTER

            setBackground(GradientDrawable().apply {
                setColor(context.colors.labelBackground)
                cornerRadius = (buttonHeight / 2).toFloat()
            })

            maxLines = 1

        }

        continueButton = TextViewFactory.createTextView(context, 34, 500).apply {
            setTextColor(context.colors.whiteBackground)
            this.textAlignment = TEXT_ALIGNMENT_CENTER
            gravity = Gravity.CENTER
            background = GradientDrawable().apply {
                setColor(context.colors.brandHighlight)
                cornerRadius = (buttonHeight / 2).toFloat()
            }
            maxLines = 1
        }

        currentCity = CityCache.getSelectedCity()
        newCity = CityCache.getLocationCity()

        // Resets visibility, since dismiss() animates alpha down to 0.
        alpha = 1f
        addView(
            view,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        )

        view.setBackgroundColor(Color.BLACK.withAlpha(0.3f))

        val builder = view.toFlexBuilder()
        // In this column, FLEX_END places the card at the bottom of the screen.
        builder.host.justifyContent = JustifyContent.FLEX_END
        builder.withAlignItemsCenter()

        val cardBuilder = builder.addFlexChild(card)
        // The card keeps a 90px gap from the screen edges and is capped at 644px wide; stretch
        // makes the text and the button row fill its width.
        cardBuilder.setMargins2(90.px, 90.px, 90.px, 90.px)
        cardBuilder.setMaxWidth(644.px)
        cardBuilder.withAlignItemsStretch()
        cardBuilder.addViewChild(locatedText).setMargins2(42.px, 60.px, 42.px, 40.px)
        val row = cardBuilder.addNewFlexChild()
        row.withRowDirection()
        row.withAlignItemsCenter()
        row.withHorizontalMargin(42.px)
        row.setBottomMargin(42.px)
        // Both buttons grow equally from a 208px minimum, so they split the row evenly.
        for (button in listOf(switchButton, continueButton)) {
            row.addViewChild(button).setMarginStart2(18.px).setFlexGrow(1f).setMinWidth(208.px).setHeight(buttonHeight)
        }

        switchButton.setOnClickListener {
            try {
                onChange?.invoke(newCity)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            dismiss()
        }

        continueButton.setOnClickListener {
            try {
                onStay?.invoke(currentCity)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            dismiss()
        }

        view.setOnClickListener {
            dismiss()
        }

        // swallow clicks so that tapping the card does not dismiss the alert
        card.setOnClickListener {

        }
    }

    fun show(context: Context) {
        val locationResult: MtLocation? = YumLocationManager.getLastLocation()

        // The first matching branch wins, so the cheapest reasons not to show are checked before
        // storage is read.
        val shouldShow = when {

            locationResult == null -> {
                logger.log("no location result, can not show")
                false
            }

            currentCity == null || newCity == null || currentCity == newCity -> {
                logger.log("currentCity or newCity is nil or currentCity == newCity, can not show")
                // either can not load data or no need to show
                false
            }

            else -> {

                val storage = State.load()

                if (storage == null) {
                    // no record, so we can show
                    logger.log("no state record, can show")
                    true
                } else {

                    val lastCityTs = storage.lastCityChangedTime

                    // A city change already recorded today blocks the alert, whatever pair of
                    // cities is involved.
                    if (lastCityTs != null && storage.isSameDay(lastCityTs, System.currentTimeMillis())) {
                        // already changed city this day, so will not show
                        logger.log("has changed city this day, can not show")
                        false
                    } else {

                        val currentCityId = currentCity!!.cityId.toInt()

                        val newCityId = newCity!!.cityId.toInt()

                        // Blocks only an exact repeat on the same day. For example, if 10→20 was
                        // shown today, 10→20 is suppressed, but 10→30 shows again.
                        val hasShown = storage.lastShownTime != null
                            && storage.lastShownCurrentCityId != null
                            && storage.lastShownNewCityId != null
                            && storage.lastShownNewCityId == newCityId
                            && storage.lastShownCurrentCityId == currentCityId
                            && storage.isSameDay(storage.lastShownTime, System.currentTimeMillis())

                        if (hasShown) {
                            logger.log("has shown this day with same information, can not show")
                            false
                        } else {
                            // we can show
                            logger.log("all conditions met, can show")
                            true
                        }
                    }

                }
            }

        }

        if (!shouldShow) {
            return
        }

        logger.log("need to show")

        val currentP = currentCity
        val newP = newCity

        if (currentP != null && newP != null) {
            locatedText.text = "定位显示你在" + newP.cityName

            switchButton.text = "切换到" + newP.cityName

            continueButton.text = "继续浏览" + currentP.cityName
        }

        // Returning here skips the save below, so an alert that could not attach is not counted as
        // shown.
        val parent = getActivityRootView() ?: return

        parent.addView(
            this,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

        if (currentCity != null && newCity != null) {
            val currentCityId = currentCity!!.cityId.toInt()
            val newCityId = newCity!!.cityId.toInt()
            // Keeps lastCityChangedTime from the previous record and overwrites the shown pair and
            // time, because there is only one record under SAVE_KEY.
            val lastState = State.load()
            UserStorage.INSTANCE.setObject(
                State.SAVE_KEY,
                State(lastState?.lastCityChangedTime, currentCityId, newCityId, System.currentTimeMillis()),
                State.STATE_TYPE
            )
        }

    }

    private fun getActivityRootView(): ViewGroup? {
        return if (context is Activity) {
            (context as Activity).findViewById(android.R.id.content)
        } else null
    }

    /**
     * Fades to alpha 0 over 300ms, then removes the view from its current parent and calls
     * callback only after removal. If it is called before the view is attached, the view is not
     * removed from anything.
     */
    fun dismiss(callback: (() -> Unit)? = null) {
        this.animate()
            .alpha(0f)
            .setDuration(300)
            .withEndAction {
                (parent as? ViewGroup)?.removeView(this)
                callback?.invoke()
            }
            .start()
    }

    /**
     * Persisted through Gson TypeToken under SAVE_KEY. Every field is nullable, so a record
     * without some values still loads.
     */
    data class State(
        val lastCityChangedTime: Long?,
        val lastShownCurrentCityId: Int?,
        val lastShownNewCityId: Int?,
        val lastShownTime: Long?,
    ) {

        companion object {
            val STATE_TYPE = object : TypeToken<State>(){}

            fun load(): State? {
                return UserStorage.INSTANCE.getObject(SAVE_KEY, STATE_TYPE)
            }

            const val SAVE_KEY = "city_change_alert_view_state"

        }

        /**
         * Compares year and day-of-year in the default Calendar time zone. For example, 23:59 and
         * 00:01 on the next local day give false, even though they are two minutes apart.
         */
        fun isSameDay(ts1: Long, ts2: Long): Boolean {
            val calendar1 = Calendar.getInstance().apply {
                time = Date(ts1)
            }
            val calendar2 = Calendar.getInstance().apply {
                time = Date(ts2)
            }

            return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                    calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR)
        }

    }

}
