/*
 * Marker interface extending LaunchBase, declaring no members of its own.
 */
package com.vivo.game.account

@SinceVersion(version = "1.3")
@ApiMarker
@ClassRetention
interface Launchable : LaunchBase
