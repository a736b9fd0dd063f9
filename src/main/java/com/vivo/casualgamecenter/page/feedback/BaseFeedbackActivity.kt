/*
 * An abstract feedback screen that subclasses complete by supplying the layout, the views and the
 * rule for enabling the submit button. bindView copies the subclass views into fields, and init
 * then wires those fields, so bindView has to run first or init finds only nulls and wires
 * nothing. Typing updates a character counter and the button state, and the adapter's callback
 * refreshes the button when reasons are picked. A click hands the picked reasons and the text to
 * onSubmitClick, which may call submitFeedback; the presenter then reports back through the three
 * result callbacks.
 */
package com.vivo.casualgamecenter.page.feedback

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.vivo.casualgamecenter.R
import com.vivo.casualgamecenter.core.base.BaseMVPActivity
import com.vivo.game.account.Feedback
import com.vivo.game.account.FeedbackAdapter
import com.vivo.game.account.FeedbackPresenter
import com.vivo.game.account.IFeedbackView
import com.vivo.game.account.ResourceHelper

abstract class BaseFeedbackActivity :BaseMVPActivity<FeedbackPresenter>() , IFeedbackView , TextWatcher {
    companion object {
        const val MAX_PROBLEM_COUNT: Int = 6
        /**
         * Passed to the counter string as the limit beside the current length; nothing in this
         * class stops input beyond it.
         */
        const val MAX_CONTENT_LENGTH: Int = 200
    }

    /**
     * Built on first access, which reads the subclass item layout id at that moment; whenever the
     * adapter invokes the lambda, the submit button's enabled state is recomputed.
     */
    private val feedbackAdapter: FeedbackAdapter by lazy {
        FeedbackAdapter(getProblemItemLayoutResID()) {
            refreshSubmitButton()
        }
    }


    private var etOtherFeedback: EditText? = null
    private var problemRecyclerView: RecyclerView? = null
    private var tvInputCount: TextView? = null
    private var btnSubmit: View? = null

    private fun refreshSubmitButton() {
        updateSubmitButtonEnabled()
    }

    /**
     * Six fixed reasons with ids 1 to 6, loaded into the adapter by init.
     */
    private fun getFeedbackReasons(): List<Feedback> {
        return listOf(
            Feedback(1, "游戏闪退"),
            Feedback(2, "游戏卡顿"),
            Feedback(3, "游戏黑屏"),
            Feedback(4, "关卡异常"),
            Feedback(5, "登录异常"),
            Feedback(6, "支付异常"),
        )
    }




    override fun onFeedbackSuccess() {
       Toast.makeText(
           this, ResourceHelper.getString4(R.string.casual_faq_commit_succeed), Toast.LENGTH_SHORT
       ).show()
        // Only success closes the page; failure and network errors leave the screen open with its
        // input, so the user can retry.
        finish()
    }

    override fun onNetWorkError() {
        Toast.makeText(
            this, R.string.casual_net_error_tips, Toast.LENGTH_SHORT
        ).show()
    }

    override fun onFeedbackFail() {
        Toast.makeText(
            this, ResourceHelper.getString4(R.string.casual_faq_commit_failed), Toast.LENGTH_SHORT
        ).show()
    }

    override fun provideContentViewId(): Int {
        return getLayoutResID()
    }

    abstract fun getLayoutResID(): Int
    abstract fun getSubmitButtonView(): View?

    abstract fun getInputCountView(): TextView?

    abstract fun getOtherFeedbackView(): EditText?
    protected fun clearOtherFeedback() {
        etOtherFeedback?.text?.clear()
    }
    protected fun isOtherFeedbackEmpty(): Boolean {
       // Text made only of blanks, such as "  ", trims to empty and counts as empty; with no input
       // view the result is false, not true.
       return etOtherFeedback?.text?.toString()?.trim()?.isEmpty()?:false
    }

    protected fun showContentLessToast() {
        Toast.makeText(
            this,
            R.string.casual_faq_commit_content_less_than_request,
            Toast.LENGTH_SHORT
        ).show()

    }

    protected fun isProblemSelected(): Boolean {
        return feedbackAdapter.getSelectedReasons().isNotEmpty()
    }
    protected fun updateSubmitButtonEnabled() {
        // Does nothing when the subclass supplies no submit view.
        btnSubmit?.isEnabled = isSubmitButtonEnabled()
    }
    override fun afterTextChanged(editable: Editable?) {
        // The length counts every character, spaces included, so "a b" gives 3; a null editable
        // gives 0.
        val length = editable?.length ?: 0
        tvInputCount?.text = getString(
            R.string.casual_feedback_character_counter_pattern,
            length,
            MAX_CONTENT_LENGTH
        )
        updateSubmitButtonEnabled()
    }

    abstract fun isSubmitButtonEnabled(): Boolean


    abstract fun getProblemRecyclerView(): RecyclerView?
    abstract fun getProblemItemLayoutResID(): Int
    /**
     * Runs first (the presenter binds the views before it starts the page), so init finds these
     * fields set; every view is nullable, so a subclass returning null only turns off that part of
     * the screen.
     */
    override fun bindView() {
        etOtherFeedback = getOtherFeedbackView()
        tvInputCount = getInputCountView()
        btnSubmit =  getSubmitButtonView()
        problemRecyclerView = getProblemRecyclerView()

    }

    override fun init() {
        etOtherFeedback?.addTextChangedListener(this)
        btnSubmit?.setOnClickListener {
            // Reads the selection and the text at click time; a missing input view sends an empty
            // string.
            onSubmitClick(feedbackAdapter.getSelectedReasons(), etOtherFeedback?.text?.toString() ?: "")
        }
        problemRecyclerView?.adapter = feedbackAdapter
        // The adapter is attached to the list before the reasons are loaded into it.
        feedbackAdapter.setData(getFeedbackReasons())
    }

    /**
     * 用户点击提交按钮时触发
     */
    abstract fun onSubmitClick(feedbackReasonList: List<Feedback>, otherFeedBack: String)

    override fun createPresenter(): FeedbackPresenter {
        return FeedbackPresenter(this, this)
    }


    fun submitFeedback(content: String?, feedbackList: List<Feedback>?, gameName: String? = null, pkgName: String? = null) {
        // The safe call makes this do nothing while no presenter exists; game name and package
        // name default to null.
        mPresenter?.submitFeedback(content,feedbackList,gameName,pkgName)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {/*nothing*/
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {/*nothing*/
    }


}
