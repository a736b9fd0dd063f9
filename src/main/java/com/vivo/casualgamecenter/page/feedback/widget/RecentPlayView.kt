/*
 * Lays out up to two rows of recently played game names as tappable chips inside a vertical
 * LinearLayout. setData splits the list into groups of four and builds one horizontal row per
 * group, and fillRowView creates a TextView for each game and sizes it through
 * getItemViewLayoutParams. A full row of four shares its width by weights tied to name length,
 * while shorter rows use fixed dp widths. A click selects the tapped chip, deselects the one held
 * in currentItemView, then passes the game to the listener set by setOnItemClick.
 */
package com.vivo.casualgamecenter.page.feedback.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.vivo.casualgamecenter.R
import com.vivo.game.account.DensityUtils
import com.vivo.game.account.RecentPlayGame
import kotlin.math.min

/**
 * 描述： 显示近期玩过的游戏
 */
class RecentPlayView : LinearLayout {

    companion object {
        private const val MAX_ROWS = 2
        private const val ITEMS_PER_ROW = 4
        private const val MAX_TEXT_LENGTH = 5

        /**
         * Lazy, so DensityUtils converts each value only on first use.
         */
        private val H_SPACE by lazy { DensityUtils.dp(8F) }
        private val V_SPACE by lazy { DensityUtils.dp(13F) }
        private val ROW_HEIGHT by lazy { DensityUtils.dp(28F) }
    }

    /**
     * Shared by every row, so selecting a chip in one row clears the selection in the other.
     */
    private var currentItemView: TextView? = null
    private var itemClickListener: ((RecentPlayGame) -> Unit)? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }


    private fun init() {
        orientation = VERTICAL
    }

    fun setData(data: List<RecentPlayGame>) {
        // An empty list returns before removeAllViews, so the rows already shown stay on screen.
        if (data.isEmpty()) {
            return
        }
        removeAllViews()
        // Nine games, for example, give rows of 4, 4 and 1, and the loop keeps only the first two.
        val rows = data.chunked(4)
        for (i in 0 until min(rows.size, MAX_ROWS)) {
            val rowView = LinearLayout(context)
            rowView.orientation = HORIZONTAL
            fillRowView(rowView, rows[i])
            val lp = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ROW_HEIGHT)
            // Only rows after the first get a top margin, so the spacing falls between rows.
            if (i > 0) {
                lp.topMargin = V_SPACE
            }
            addView(rowView, lp)
        }
    }

    fun setOnItemClick(itemClickListener: (RecentPlayGame) -> Unit) {
        this.itemClickListener = itemClickListener
    }

    private fun getItemViewWidth(len: Int): Int {
        return when (len) {
            1 -> DensityUtils.dp(37F)
            2 -> DensityUtils.dp(50F)
            3 -> DensityUtils.dp(63F)
            else -> DensityUtils.dp(76F)
        }
    }

    /**
     * Each weight is three times the matching dp width (111 = 3 × 37), so a full row keeps the
     * same proportions as the fixed widths.
     */
    private fun getItemViewWeight(len: Int): Float {
        return when (len) {
            1 -> 111F
            2 -> 150F
            3 -> 189F
            else -> 228F
        }
    }

    private fun getItemView(context: Context): TextView {
        val view = TextView(context)
        view.gravity = Gravity.CENTER
        view.setTextColor(resources.getColorStateList(R.color.casual_feedback_recent_play_item_color))
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13F)
        view.isSingleLine = true
        view.setBackgroundResource(R.drawable.casual_feedback_recent_play_item_bg)
        return view
    }

    private fun fillRowView(rowView: LinearLayout, rowData: List<RecentPlayGame>) {
        val rowCount = rowData.size
        rowData.forEachIndexed { index, item ->
            val gameName = item.gameBean.gameName
            if (gameName.isNullOrEmpty()) {
                return@forEachIndexed
            }
            val view = getItemView(rowView.context)
            // A six-character name keeps its first four characters plus the ellipsis, so the text
            // never exceeds five characters.
            val name = if (gameName.length > MAX_TEXT_LENGTH) {
                gameName.substring(0, MAX_TEXT_LENGTH - 1) + "…"
            } else {
                gameName
            }
            view.text = name
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    v.isSelected = true
                    // Tapping the chip that is already selected leaves it selected and still calls
                    // the listener.
                    if (view != currentItemView) {
                        currentItemView?.isSelected = false
                        currentItemView = view
                    }
                    itemClickListener?.invoke(item)
                }
            })
            getItemViewLayoutParams(gameName, index, rowCount, view).also { lp ->
                rowView.addView(view, lp)
            }
        }
    }

    private fun getItemViewLayoutParams(
        gameName: String,
        columnPosition: Int,
        rowCount: Int,
        itemView: TextView
    ): LinearLayout.LayoutParams {
        // Uses the length of the untruncated name, so every name over three characters takes the
        // widest size.
        val textLen = gameName.length
        val lp = if (rowCount < ITEMS_PER_ROW) {
            LinearLayout.LayoutParams(getItemViewWidth(textLen), LayoutParams.MATCH_PARENT)
        } else {
            LinearLayout.LayoutParams(
                0,
                LayoutParams.MATCH_PARENT,
                getItemViewWeight(textLen)
            )
        }
        // Every column except the first gets the horizontal gap.
        if (columnPosition in 1 until rowCount) {
            lp.leftMargin = H_SPACE
        }
        itemView.layoutParams = lp
        return lp
    }
}
