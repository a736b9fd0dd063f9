/*
 * Receives a broadcast that wraps another intent and copies its remaining extras onto that intent.
 * It then merges flags and fill-in data from any IntentOptions token, and broadcasts a result
 * intent carrying this receiver's result code, data and extras.
 */
package com.vivo.game.account

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class StubPendingReceiver : BroadcastReceiver() {
	override fun onReceive(context: Context, intent: Intent) {
		intent.setExtrasClassLoader(IntentOptions::class.java.classLoader)
		var finalIntent = getFinalIntent(intent)
		val requestCode = getRequestCode(intent)
		// Nothing is sent when no wrapped intent or request code is found.
		if (finalIntent == null || requestCode == -1) return
		stripApfExtras(intent)
		val extras = intent.extras
		if (extras != null) {
			try {
				finalIntent.putExtras(extras)
			} catch (ignore: Throwable) {
			}
		}
		val options = intent.getParcelableExtra<IntentOptions>("apf_|_ext_")
		if (options?.token != null) {
			val finalSender = ApfActivityManager.getInstance().getIntentSender2(options.token)
			// deal with intent flags and data
			options.intent?.run {
				finalIntent.fillIn(this, finalSender.fillInFlags)
			}
			// the URI permission grant bits (0xc3) are never changed
			val finalMask = options.flagsMask and 0xc3.inv()
			finalIntent.flags = options.flagsValues and finalMask or (finalMask.inv() and finalIntent.flags)
		}
		// send the result back as a broadcast
		val resultCode = resultCode
		val resultData = resultData
		// Passing true makes an empty bundle when none exists, so the result extras are never
		// null.
		val resultExtras = getResultExtras(true)
		val resultIntent = buildResultIntent(finalIntent, requestCode, 2)
		resultIntent.putExtra("apf_|_hasResult_", true)
		resultIntent.putExtra("apf_|_resultCode_", resultCode)
		resultIntent.putExtra("apf_|_resultData_", resultData)
		resultIntent.putExtra("apf_|_resultExtras_", resultExtras)
		context.sendBroadcast(resultIntent)
	}
}
