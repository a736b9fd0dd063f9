/*
 * Inflates its layout into itself and wires the search and download taps in init. The setters
 * store values that the click lambdas read only at tap time. So setSearchText, setFromPage and
 * setDownloadFrom may be called any time and take effect on the next tap. Before they are set, the
 * extras carry the fields' initial values.
 */
package com.vivo.casualgamecenter.widgets

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.vivo.casualgamecenter.R
import com.vivo.casualgamecenter.api.solution.navigation
import com.vivo.game.account.VRouter

/**
 * The header of a home tab: its title image, the search box (opens "/search" with the word it
 * shows) and the download manager button ("/download"); both pages get the tab as source_page.
 */
class HeaderTitleOfFragment @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private val mTitle: ImageView
    private val mSearchText: TextView
    private var mFromPage = ""
    private var mDownloadFrom = ""

    init {
        // attachToRoot is true, so the layout's views become children of this LinearLayout, and
        // the findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.casual_widgets_header_title_of_fragment, this, true)
        // The !! throws NullPointerException at construction if the inflated layout lacks this id.
        mTitle = findViewById<ImageView>(R.id.iv_header_title)!!
        mSearchText = findViewById<TextView>(R.id.tv_header_search)!!
        mSearchText.setOnClickListener {
            VRouter.navigation(context, "/search") {
                configureIntent {
                    // The word is whatever the box shows at tap time; after setSearchText(null)
                    // the TextView holds empty text, so an empty word is sent.
                    it.putExtra("defaultSearchWord", mSearchText.text.toString())
                    it.putExtra("source_page", mFromPage)
                }
            }
        }
        // No field is kept for the download button; only its listener needs it.
        findViewById<ImageView>(R.id.iv_header_download)!!.setOnClickListener {
            VRouter.navigation(context, "/download") {
                configureIntent { it.putExtra("source_page", mDownloadFrom) }
            }
        }
    }

    fun setTitle(drawable: Drawable) {
        mTitle.setImageDrawable(drawable)
    }

    /**
     * Replaces any listener set on the title image before.
     */
    fun setTitleClickListener(listener: OnClickListener) {
        mTitle.setOnClickListener(listener)
    }

    fun setSearchText(text: String?) {
        mSearchText.text = text
    }

    fun setFromPage(fromPage: String) {
        mFromPage = fromPage
    }

    fun setDownloadFrom(downloadFrom: String) {
        mDownloadFrom = downloadFrom
    }
}
