package com.vivo.game.account

import android.content.Context

/**
 * Throws at construction if context is null.
 */
class ClassifyPresenter(context: Context?, view: IClassifyView?) :
    BaseMVPPresenter<IClassifyView>(context!!, view)
