package com.fenrevik.aiyum.page.knowyou

/**
 * Told by KnowYouPresenter which tier the user picked: by tapping a level, or by swiping to the
 * next or previous one.
 */
interface KnowYouPresenterDelegate {
    fun didSelectTier(index: Int)

    fun next() {}

    fun previous() {}
}
