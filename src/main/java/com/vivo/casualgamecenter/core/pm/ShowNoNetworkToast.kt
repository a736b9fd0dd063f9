/*
 * Shows a short toast from the casual_no_network_toast string to tell the user there is no
 * network.
 */
package com.vivo.casualgamecenter.core.pm

import android.content.Context
import android.widget.Toast
import com.vivo.game.account.R
import com.vivo.game.account.ResourceHelper

/** 无网络提示 **/
fun showNoNetworkToast(context: Context) {
    Toast.makeText(context, ResourceHelper.getString4(R.string.casual_no_network_toast), Toast.LENGTH_SHORT).show()
}
