package com.vivo.game.account

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.vivo.casualgamecenter.widgets.LoadView

/** The error page of a list: a LoadView showing its error, whose tap calls the retry listener. */
class ErrorLayout private constructor(private val context: Context, private val listener: OnRetryListener?) {

    interface OnRetryListener {
        fun onRetry()
    }

    fun buildView(): View {
        // Inflated without a parent, so the layout's root attributes are not applied and the
        // caller must add the view.
        val view = LayoutInflater.from(context).inflate(R.layout.casual_widgets_load_view, null) as LoadView
        view.showError()
        // With a null listener, a tap on the error view does nothing.
        view.setOnErrorClickListener { listener?.onRetry() }
        return view
    }

    companion object {
        @JvmStatic
        fun create(context: Context, listener: OnRetryListener?): ErrorLayout = ErrorLayout(context, listener)
    }
}
