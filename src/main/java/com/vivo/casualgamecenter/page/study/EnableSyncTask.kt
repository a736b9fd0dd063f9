package com.vivo.casualgamecenter.page.study

/**
 * Same call as EnableServiceTask (one body): turns game mode on with true.
 */
internal object EnableSyncTask : Runnable by EnableServiceTask
