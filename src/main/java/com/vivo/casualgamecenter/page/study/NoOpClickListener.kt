/*
 * Click listener whose onClick ignores the view and does nothing.
 */
package com.vivo.casualgamecenter.page.study

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View) {}
}
