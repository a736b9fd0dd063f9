package com.vivo.game.account

import android.content.Context

/**
 * context must not be null; the !! throws at construction otherwise.
 */
class NewBoardDialog(context: Context?, view: NewBoardDialogView?) : BaseMVPPresenter<NewBoardDialogView?>(context!!, view)
