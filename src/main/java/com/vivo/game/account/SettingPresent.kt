/*
 * Presenter for a settings view that sends a gameBatchStatusSet request with a boolean state
 * through the Hybrid SDK.
 */
package com.vivo.game.account

import android.content.Context
import com.vivo.hybrid.sdk.Hybrid
import com.vivo.hybrid.sdk.Request
import com.vivo.ic.VLog

class SettingPresent(context: Context, view: ISettingView) : BaseMVPPresenter<ISettingView>(context, view) {
  private var sumCache: Long = 0

  object BatchStatusCallback : Hybrid.Callback {
    override fun callback(code: Int, message: String?) {
      // Only result code 0 logs a debug line; any other code is ignored without notice.
      if (code == 0) {
        VLog.d("test", "gameBatchStatusSet SUCCESS")
      }
    }
  }

  private fun setHybridCacheByHybridMethod(status: Boolean) {
    val request = Request("gameBatchStatusSet")
    request.addParam("state", status)
    Hybrid.execute(context, request, BatchStatusCallback)
  }

  companion object {
    private const val TAG = "SettingPresent"
  }
}
