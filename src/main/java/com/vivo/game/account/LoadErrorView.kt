/*
 * Inflates a load-error view with no parent and turns any click on it into a retry request to the
 * callback. Instances come only from create, which takes a non-null callback.
 */
package com.vivo.game.account

import android.content.Context
import android.view.LayoutInflater
import android.view.View

class LoadErrorView private constructor(context: Context, private val callBack: CallBack?) {
  val errorView: View =
    LayoutInflater.from(context).inflate(R.layout.casual_widgets_list_load_error, null)

  init {
    // A click on the error view asks the callback to retry.
    errorView.setOnClickListener { callBack?.onRetry() }
  }

  companion object {
    fun create(context: Context, callBack: CallBack): LoadErrorView {
      return LoadErrorView(context, callBack)
    }
  }

  interface CallBack {
    fun onRetry()
  }
}
