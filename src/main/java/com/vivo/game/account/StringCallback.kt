/*
 * Callback view that receives a single string value, which may be null.
 */
package com.vivo.game.account

interface StringCallback : IBaseView {
   fun onValue(value : String?)
}
