package com.vivo.game.account

/** The source key recorder under the name the top list holders call it by (see ReportConfig). */
typealias ReportKeyRecorder = ReportConfig
