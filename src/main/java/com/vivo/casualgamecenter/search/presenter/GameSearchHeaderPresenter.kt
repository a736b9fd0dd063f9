package com.vivo.casualgamecenter.search.presenter

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.vivo.casualgamecenter.search.GameSearchActivity
import com.vivo.game.account.GameSearchPresenter
import com.vivo.game.account.R

/**
 * The search page's header: back, the input box (typing asks for suggestions, the keyboard's search
 * key or the search button searches the typed word) and its clear button.
 */
class GameSearchHeaderPresenter(
    private val mContext: Context,
    view: View?,
    private val mPresenter: GameSearchPresenter
) {
    /**
     * Where a searched word came from: typed in the box, a tapped hot word or a tapped history
     * word.
     */
    companion object {
        const val SOURCE_INPUT = 0
        const val SOURCE_HOT_WORD = 1
        const val SOURCE_HISTORY = 2
    }

    private val mInput: EditText = view!!.requireViewById(R.id.game_search_input)
    private val mClear: View = view!!.requireViewById(R.id.game_search_clear)

    /** Set while the box is filled by a search, so that no suggestions are asked for. */
    private var mSettingText = false

    val softInputManager: InputMethodManager?
        get() = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

    init {
        view!!.requireViewById<View>(R.id.game_search_back).setOnClickListener { mPresenter.backPressed() }
        mClear.setOnClickListener { clearInputText() }
        view.requireViewById<View>(R.id.game_search_button).setOnClickListener {
            searchGame(mInput.text.toString(), SOURCE_INPUT)
        }
        mInput.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                searchGame(mInput.text.toString(), SOURCE_INPUT)
                true
            } else {
                false
            }
        }
        mInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val word = s?.toString()?.trim()
                // The clear button follows the trimmed text, so a box holding only spaces shows
                // none. It is updated even while a search fills the box.
                mClear.visibility = if (TextUtils.isEmpty(word)) View.GONE else View.VISIBLE
                // A search filling the box must not ask for suggestions for the word it is already
                // searching.
                if (mSettingText) {
                    return
                }
                mPresenter.getAssociateResult(word)
                // An emptied box goes back to the hot area.
                if (TextUtils.isEmpty(word)) {
                    mPresenter.selectShowMode(GameSearchActivity.MODE_HOT)
                }
            }
        })
    }

    fun clearInputText() {
        mInput.setText("")
    }

    fun showHotSearchWord(hotWord: String?) {
        mInput.hint = hotWord
    }

    /** Searches the word (typed, a hot word or a history word): results, and the word goes to the history. */
    fun searchGame(searchWord: String, sourceType: Int) {
        val word = searchWord.trim()
        // A blank word such as "  " searches nothing and leaves the box as it is.
        if (TextUtils.isEmpty(word)) {
            return
        }
        // setText runs afterTextChanged at once, so the flag is set before it and cleared right
        // after.
        mSettingText = true
        mInput.setText(word)
        // Puts the caret after the last character of the word.
        mInput.setSelection(word.length)
        mSettingText = false
        softInputManager?.hideSoftInputFromWindow(mInput.windowToken, 0)
        // Suggestions still on their way are dropped: the results replace them.
        mPresenter.getAssociateResult(null)
        mPresenter.getSearchResult(word, 1)
        mPresenter.addHistoryWord(word)
    }
}
