/*
 * Adds the package and source type to an event's parameters. Inside the main process it reports
 * directly; elsewhere it packs the event into a broadcast intent.
 */
package com.vivo.game.account

import android.content.Intent
import android.os.Bundle

internal class BroadcastEventReporter : IEventReporter {
    /**
     * Writes into the caller's map, so the added keys remain visible to the caller afterwards.
     */
    override fun report(eventId: String, params: HashMap<String, String>) {
        params["source_pkg"] = TrackConstants.APP_PACKAGE
        params["source_type"] = ReportConfig.instance.sourceType

        // A null process answer counts as not the main process and takes the broadcast path.
        if (AppContext.instance.isMainProcess() == true) {
            StatisticsReporter2.report(eventId, params)
        } else {
            val intent = Intent("com.vivo.apf.client.BROADCAST")
            intent.putExtra("task", "data_report")

            val paramsBundle = Bundle()
            for (entity in params.entries) paramsBundle.putString(entity.key, entity.value)

            intent.putExtra("params", paramsBundle)
            intent.putExtra("eventId", eventId)
            // If no context is available, nothing is sent and the event is silently dropped.
            AppContext.instance.context?.sendBroadcast(intent)
        }
    }
}
