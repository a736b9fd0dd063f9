/*
 * Declares ClassifyContract as an interface that adds nothing beyond Stoppable.
 */
package com.vivo.game.account

interface ClassifyContract : Stoppable
