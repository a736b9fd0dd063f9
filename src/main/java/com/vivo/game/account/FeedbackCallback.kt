/*
 * An empty interface that declares nothing beyond what Stoppable gives.
 */
package com.vivo.game.account

interface FeedbackCallback : Stoppable {
}
