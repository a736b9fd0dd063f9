package com.vivo.casualgamecenter.page.top

import android.content.Intent

/**
 * Passes the fragment's current search word on to the search page.
 */
internal class TopFragmentOnClickSearchIntent(val lambda: TopFragmentOnClickSearchPathLambda) : (Intent) -> Unit {

    override fun invoke(intent: Intent) {
        intent.putExtra("source_page", "0")
        // Read at invoke time, so the word is current when the intent is built.
        intent.putExtra("defaultSearchWord", lambda.fragment.mDefaultSearchWord)
    }
}
