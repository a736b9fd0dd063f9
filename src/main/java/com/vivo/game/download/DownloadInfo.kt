package com.vivo.game.download

/** The state of one job as callers see it; the class stands in com.vivo.game.account. */
typealias DownloadInfo = com.vivo.game.account.JobSummary
