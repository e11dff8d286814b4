/*
 * Describes a statistics event by name and refId. The shared helpers build click and view keys
 * from the name, so "foo" gives "b_foo_mc" and "b_foo_mv". reportOnce sends through a
 * OnceDefender, so each refId is sent only once per defender.
 */
package com.fenrevik.aiyum.foundation.statistics

interface StatisticsEvent {
    fun getEventName(): String

    fun getRefId(): String

    fun send(page: StatisticsPage?, params: Map<String, Any>?)

    object EventDefaults {
        @JvmStatic
        fun modelClickKey(event: StatisticsEvent): String {
            return "b_" + event.getEventName() + "_mc"
        }

        @JvmStatic
        fun modelViewKey(event: StatisticsEvent): String {
            return "b_" + event.getEventName() + "_mv"
        }

        @JvmStatic
        fun reportOnce(
            event: StatisticsEvent,
            onceDefender: OnceDefender,
            page: StatisticsPage?,
            params: Map<String, Any>?
        ) {
            onceDefender.runOnce(event.getRefId()) { event.send(page, params) }
        }
    }
}
