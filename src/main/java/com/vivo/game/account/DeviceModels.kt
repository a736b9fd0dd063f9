package com.vivo.game.account

/**
 * Phone models (Build.MODEL) whose bottom dialog windows need the extra right padding and a fixed
 * height. The tree names no such model, so the list is empty and every phone gets the plain layout.
 */
object DeviceModels {
    val specialModels: Set<String> = emptySet()
}
