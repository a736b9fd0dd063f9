package com.vivo.game.account

/** The exposure panels of the history list (mode) under the names its holders use. */
typealias PanelReportInfo = ModeParams2

/**
 * This is another name for ModeParams2, so values pass freely between the three names.
 */
typealias ModeReportInfo = ModeParams2

/** The exposure panel of the top game lists (module id, mode). */
typealias ListReportInfo = ModuleInfo
