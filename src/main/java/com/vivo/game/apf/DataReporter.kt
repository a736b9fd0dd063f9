package com.vivo.game.apf

/** The app's reporter under the name the FAQ screen calls it by (see ReportSender). */
typealias DataReporter = com.vivo.game.account.ReportSender
