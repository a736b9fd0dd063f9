package com.vivo.game.account

/**
 * The page side of a presenter: its views are bound first, its work starts later.
 */
interface IBaseView : Stoppable {

    fun bindView()

    /**
     * Called after bindView, once the views it uses exist.
     */
    fun init()
}
