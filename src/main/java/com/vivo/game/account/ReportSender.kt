/*
 * Sends the app's analytics events through VivoTracker. init starts the tracker once and, only
 * when the casual.server system property is set, points all four upload URLs at that server. Every
 * public report method ends in event(), which builds a single or trace event from the id. The
 * event then goes to the tracker's delay queue; only reportImmediately uses the immediate path.
 * The many method names are aliases that take the same arguments.
 */
package com.vivo.game.account

import android.content.Context
import com.vivo.analytics.VivoTracker
import com.vivo.analytics.config.AppIdConfig
import com.vivo.analytics.core.event.Event
import com.vivo.analytics.single.SingleEvent
import com.vivo.analytics.trace.TraceEvent

/**
 * The app's reports, over the analytics SDK (VivoTracker, the app's appId [APP_ID]). An event id
 * of four parts ("page|module|action|appId") is a trace event of the given trace type (1 common,
 * 2 jump, with pierce params and standard mode); one of two parts ("00001|appId") a single event.
 * Events wait for the SDK's report cycle, except the "immediately" ones.
 */
object ReportSender {
    const val APP_ID = "198"

    /** The SDK's start for the app; with the setting casual.server, uploads go to that server. */
    @JvmStatic
    fun init(context: Context) {
        // The tracker starts before the property check, so without casual.server it keeps its own
        // upload addresses.
        VivoTracker.init(context, APP_ID)
        val server = System.getProperty("casual.server") ?: return
        // For a server value S, the single immediate upload goes to
        // S/client/upload/reportSingleImd; the other three differ only in the last path part.
        val upload = "$server/client/upload/"
        VivoTracker.setAppIdConfig(
            AppIdConfig.Builder()
                .setSingleImdUrl(upload + "reportSingleImd")
                .setSingleDelayUrl(upload + "reportSingleDelay")
                .setTraceImdUrl(upload + "reportTraceImd")
                .setTraceDelayUrl(upload + "reportTraceDelay")
                .build()
        )
    }

    /**
     * Picks the event class by counting '|' in the id: fewer than three means a single event,
     * three or more a trace event. Type, pierce params and standard mode matter only in the trace
     * case.
     */
    private fun event(
        eventId: String, type: Int, params: Map<String, String?>?,
        pierceParams: Map<String, String?>?, standardMode: Boolean
    ): Event {
        // A null params map becomes an empty one, so neither event class is built with null
        // values.
        val values = params ?: emptyMap()
        if (eventId.count { it == '|' } < 3) {
            // Example: "00001|198" has one '|', so it becomes a SingleEvent stamped with the
            // current time in milliseconds as text, and "0" as its next argument.
            return SingleEvent(eventId, System.currentTimeMillis().toString(), "0", values)
        }
        // Example: "page|module|action|198" has three '|', so it becomes a TraceEvent of the given
        // type; pierceParams may be null, as the shorter overloads pass it.
        return TraceEvent(eventId, type, values).apply {
            setPierceParams(pierceParams)
            setStandardMode(standardMode)
        }
    }

    private fun delayed(eventId: String, type: Int, params: Map<String, String?>?, pierce: Map<String, String?>?, standard: Boolean) {
        VivoTracker.onDelayEvent(event(eventId, type, params, pierce, standard))
    }

    /**
     * The shortest form: common trace type, no pierce params, standard mode off.
     */
    @JvmStatic
    fun report(eventId: String, params: Map<String, String?>?) = delayed(eventId, TraceEvent.TYPE_COMMON, params, null, false)

    @JvmStatic
    fun report(eventId: String, type: Int, params: Map<String, String?>?) = delayed(eventId, type, params, null, false)

    @JvmStatic
    fun report(eventId: String, type: Int, params: Map<String, String?>?, pierceParams: Map<String, String?>?, standardMode: Boolean) =
        delayed(eventId, type, params, pierceParams, standardMode)

    /**
     * reportEvent, reportDelayed and the click, exposure, page and trace names below forward
     * unchanged to report, so all of them go to the delay queue; only reportImmediately differs.
     */
    @JvmStatic
    fun reportEvent(eventId: String, params: Map<String, String?>?) = report(eventId, params)

    @JvmStatic
    fun reportEvent(eventId: String, type: Int, params: Map<String, String?>?) = report(eventId, type, params)

    @JvmStatic
    fun reportEvent(eventId: String, type: Int, params: Map<String, String?>?, pierceParams: Map<String, String?>?, standardMode: Boolean) =
        report(eventId, type, params, pierceParams, standardMode)

    @JvmStatic
    fun reportDelayed(eventId: String, type: Int, params: Map<String, String?>?) = report(eventId, type, params)

    @JvmStatic
    fun reportDelayed(eventId: String, type: Int, params: Map<String, String?>?, pierceParams: Map<String, String?>?, standardMode: Boolean) =
        report(eventId, type, params, pierceParams, standardMode)

    /**
     * Same defaults as the short report form, but the event is sent at once.
     */
    @JvmStatic
    fun reportImmediately(eventId: String, type: Int, params: Map<String, String?>?) = reportImmediately(eventId, type, params, null, false)

    @JvmStatic
    fun reportImmediately(eventId: String, type: Int, params: Map<String, String?>?, pierceParams: Map<String, String?>?, standardMode: Boolean) {
        // Skips delayed(): the event goes straight to the tracker's immediate path.
        VivoTracker.onImmediateEvent(event(eventId, type, params, pierceParams, standardMode))
    }

    @JvmStatic
    fun reportClick(eventId: String, type: Int, params: Map<String, String?>?) = report(eventId, type, params)

    @JvmStatic
    fun reportClick(eventId: String, type: Int, params: Map<String, String?>?, pierceParams: Map<String, String?>?, standardMode: Boolean) =
        report(eventId, type, params, pierceParams, standardMode)

    @JvmStatic
    fun reportClickEvent(eventId: String, type: Int, params: Map<String, String?>?, pierceParams: Map<String, String?>?, standardMode: Boolean) =
        report(eventId, type, params, pierceParams, standardMode)

    @JvmStatic
    fun trackClick(eventId: String, type: Int, params: Map<String, String?>?, pierceParams: Map<String, String?>?, standardMode: Boolean) =
        report(eventId, type, params, pierceParams, standardMode)

    @JvmStatic
    fun reportExpose(eventId: String, type: Int, params: Map<String, String?>?) = report(eventId, type, params)

    @JvmStatic
    fun reportExposure(eventId: String, type: Int, params: Map<String, String?>?, pierceParams: Map<String, String?>?, standardMode: Boolean) =
        report(eventId, type, params, pierceParams, standardMode)

    @JvmStatic
    fun trackExposure(eventId: String, type: Int, params: Map<String, String?>?, pierceParams: Map<String, String?>?, standardMode: Boolean) =
        report(eventId, type, params, pierceParams, standardMode)

    @JvmStatic
    fun reportPageEvent(eventId: String, type: Int, params: Map<String, String?>?, pierceParams: Map<String, String?>?, standardMode: Boolean) =
        report(eventId, type, params, pierceParams, standardMode)

    @JvmStatic
    fun reportWithType(eventId: String, type: Int, params: Map<String, String?>?) = report(eventId, type, params)

    @JvmStatic
    fun reportSimple(eventId: String, params: Map<String, String?>?) = report(eventId, params)

    @JvmStatic
    fun reportWithParams(eventId: String, params: Map<String, String?>?) = report(eventId, params)

    @JvmStatic
    fun reportTrace(eventId: String, params: Map<String, String?>?) = report(eventId, params)

    @JvmStatic
    fun reportTraceEvent(eventId: String, params: Map<String, String?>?) = report(eventId, params)
}
