package com.vivo.game.account

/**
 * One way to reach a page (by path, uri, class or intent), carried out by a router.
 */
interface ISolution {
    /**
     * The solution chooses how to navigate; the router carries it out.
     */
    fun route(router: IRouter)
}
