/*
 * Holds a client binding, its connection, bind flags and a bound flag that starts false.
 */
package com.vivo.game.account

import android.app.IServiceConnection

class ServiceConnectionRecord(
    val binding: ClientBinding,
    val conn: IServiceConnection,
    val bindFlags: Int
) {

    var bound = false

}
