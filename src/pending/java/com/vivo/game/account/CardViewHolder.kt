/*
 * Presenter subclass typed to CardViewContract, adding nothing beyond BaseMVPPresenter.
 */
package com.vivo.game.account

import android.content.Context

class CardViewHolder(context: Context, view: CardViewContract) : BaseMVPPresenter<CardViewContract>(context, view) {
}
