package com.vivo.game.account

interface StringCallback : BaseCallback {
   /**
    * The value may be null.
    */
   fun onValue(value : String?)
}
