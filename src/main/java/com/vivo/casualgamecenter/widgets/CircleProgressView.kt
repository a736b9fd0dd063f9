/*
 * Image view that plays a loaded animation on itself whenever its window becomes visible, so the
 * animation starts again each time the screen holding it is shown.
 */
package com.vivo.casualgamecenter.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.AppCompatImageView
import com.vivo.game.account.R

class CircleProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val mAnimation: Animation? = AnimationUtils.loadAnimation(context, R.anim.casual_anim_circle_progress)

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Both checks are needed, so a view that is hidden on its own stays still even when its
        // window is shown.
        if (visibility == VISIBLE && getVisibility() == VISIBLE) {
            if (mAnimation != null) {
                startAnimation(mAnimation)
            }
        }
    }
}
