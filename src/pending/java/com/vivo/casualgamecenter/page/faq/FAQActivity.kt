/*
 * Runs a feedback form. The user types into an edit box, a counter shows how many characters are
 * used out of 200, and the commit button is dimmed while the box is empty. bindView looks up the
 * views and sets the header title, then init attaches the text watcher and the click handler; any
 * field bindView left null is skipped by the ?.let calls. A click with at least six characters
 * goes to FAQPresenter.commitFAQ, and the showFAQResult view callback finishes the activity. Each
 * resume and each non-empty click also sends an analytics event marked with whether game mode is
 * on.
 */
package com.vivo.casualgamecenter.page.faq

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.vivo.casualgamecenter.R
import com.vivo.casualgamecenter.core.base.BaseIntentActivity
import com.vivo.casualgamecenter.widgets.header.HeaderTitleView
import com.vivo.game.account.GlobalSettings
import com.vivo.game.account.ResourceHelper
import com.vivo.game.account.ScaleByPressHelper
import com.vivo.game.apf.DataReporter
import com.vivo.game.apf.FAQPresenter
import com.vivo.game.apf.IFAQView

class FAQActivity : BaseIntentActivity<FAQPresenter>(), IFAQView {

    private var headerTitleView: HeaderTitleView? = null
    private var contentEditText: EditText? = null
    private var wordsCountView: TextView? = null
    private var commitButton: TextView? = null

    companion object {
        /**
         * Upper limit that the text watcher enforces and the counter displays.
         */
        const val MAX_WORDS_COUNT = 200
        /**
         * Non-empty text shorter than this shows a toast instead of being sent; 5 characters
         * toasts, 6 commits.
         */
        const val MIN_CONTENT_LENGTH = 6
    }

    override fun createPresenter(): FAQPresenter {
        // The activity is passed twice, once for each constructor parameter.
        return FAQPresenter(this, this)
    }

    override fun provideContentViewId(): Int {
        return R.layout.casual_faq_activity_layout
    }

    override fun bindView() {
        headerTitleView = findViewById(R.id.faq_header_title)
        contentEditText = findViewById(R.id.edt_faq_text)
        wordsCountView = findViewById(R.id.tv_words_count)
        commitButton = findViewById(R.id.tv_commit)

        headerTitleView?.let { headerTitleView ->
            headerTitleView.setTitleText(
                resources.getString(R.string.casual_faq_commit_title)
            )
        }
        commitButton?.let { ScaleByPressHelper.attach(it) }
    }

    override fun init() {
        setStatusBarDefault()
        contentEditText?.let { editText ->
            editText.addTextChangedListener(object : TextWatcher {
                var remaining = 0
                var lastText: CharSequence? = null
                var selectionStart = 0
                var selectionEnd = 0

                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {

                }

                override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                    lastText = charSequence
                }

                override fun afterTextChanged(editable: Editable?) {
                    // With 150 characters, remaining is 50, and alreadyTypedCount works back to
                    // 150, which is just the current length.
                    remaining = MAX_WORDS_COUNT - editable!!.length
                    val alreadyTypedCount = MAX_WORDS_COUNT - remaining
                    wordsCountView?.let {
                        it.text = String.format(
                            ResourceHelper.getString4(R.string.casual_faq_commit_words_count),
                            MAX_WORDS_COUNT - remaining
                        )
                    }
                    // The cursor range is read before any trimming because the deletion below is
                    // anchored at the cursor.
                    selectionStart = contentEditText?.selectionStart!!
                    selectionEnd = contentEditText?.selectionEnd!!

                    // 超出字数上限时删掉多出的字符
                    if (lastText!!.length > MAX_WORDS_COUNT) {
                        // With a collapsed cursor this removes the character just before it.
                        // Typing a 201st character at position 201 deletes the range 200 to 201.
                        // setText then re-runs this watcher with the shortened text.
                        editable.delete(selectionStart - 1, selectionEnd)
                        val tempSelection = selectionEnd
                        contentEditText?.setText(editable)
                        contentEditText?.setSelection(tempSelection)
                    }
                    // Button state follows the length at the start of this call. Empty text drops
                    // it to 30% opacity and blocks clicks.
                    if (alreadyTypedCount == 0) {
                        commitButton?.alpha = 0.3f
                        commitButton?.isClickable = false
                    } else {
                        commitButton?.alpha = 1.0f
                        commitButton?.isClickable = true
                    }
                }
            })
        }

        commitButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val content = contentEditText?.text.toString()
                // Returning here also skips the click report below, so only non-empty clicks are
                // counted.
                if (content.isEmpty()) {
                    return
                }

                if (content.length < MIN_CONTENT_LENGTH) {
                    Toast.makeText(
                        this@FAQActivity,
                        R.string.casual_faq_commit_content_less_than_request,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    mPresenter?.commitFAQ(content)
                }
                val  map = HashMap<String, String>()
                // "1" when game mode is on, "0" otherwise, the same flag reportPageShow uses.
                val mode = if (GlobalSettings.isGameMode()) {"1"} else {"0"}
                map.put("mode", mode)
                DataReporter.reportClick("008|002|01|198", 1, map, null, false)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to this screen from another one counts as a new
        // exposure.
        reportPageShow()
    }

    private fun reportPageShow() {
        val map = HashMap<String, String>()
        val mode = if (GlobalSettings.isGameMode()) {"1"} else {"0"}
        map.put("mode", mode)
        DataReporter.reportExposure("008|001|02|198", 1, map, null, false)
    }

    /**
     * View callback that closes the form by finishing the activity.
     */
    override fun showFAQResult() {
        //关闭界面
        this.finish()
    }
}
