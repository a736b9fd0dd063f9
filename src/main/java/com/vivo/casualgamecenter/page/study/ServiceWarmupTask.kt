package com.vivo.casualgamecenter.page.study

/**
 * Runs the same call as ServiceRefreshTask (one body); kept as a separate object.
 */
internal object ServiceWarmupTask : Runnable by ServiceRefreshTask
