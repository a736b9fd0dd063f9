package com.vivo.game.account

/** The app's reporter under the name part of the app calls it by (see ReportSender). */
typealias StatisticsReporter2 = ReportSender
