/*
 * Receives resume, pause and destroy events, and can also be stopped.
 */
package com.vivo.game.account

interface LifecycleListener : Stoppable {
	fun onResume()

	fun onPause()

	fun onDestroy()
}
