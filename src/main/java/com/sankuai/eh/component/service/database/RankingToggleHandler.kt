/*
 * Pairs a ranking item's favorite-state update with a key-value save. The two-argument constructor
 * serves accept, and the one-argument constructor, which sets target to "s3", serves execute.
 * Calling the other method fails its cast with ClassCastException.
 */
package com.sankuai.eh.component.service.database

import com.sankuai.eh.component.service.utils.thread.ThreadDispatcher
import com.fenrevik.aiyum.operation.OneKeyLoginController
import com.fenrevik.aiyum.page.category.ranking.RankingItemView
import com.fenrevik.aiyum.page.category.ranking.RankingStatisticsTask
import io.reactivex.functions.Consumer

/**
 * As a consumer: reacts to login state changes of a ranking item.
 * As a task: saves the given key with the value "s3".
 */
class RankingToggleHandler : ThreadDispatcher.Task, Consumer<Any> {
    val target: Any
    val bizId: String

    constructor(target: RankingItemView, bizId: String) {
        this.target = target
        this.bizId = bizId
    }

    constructor(bizId: String) {
        this.bizId = bizId
        target = "s3"
    }

    override fun accept(t: Any) {
        val targetItem = target as RankingItemView
        val key = bizId
        val loginState = t as OneKeyLoginController.LoginState
        val lastLoggedIn = targetItem.isFavorite
        // changed is true only when a previous state exists and differs: isFavorite true with
        // active false gives true, while isFavorite null gives false.
        val changed = lastLoggedIn != null && lastLoggedIn != loginState.active
        targetItem.setFavoriteState(loginState.active, changed)
        val flag = if (loginState.active) 1 else 0
        // The statistics task gets flag 1 when active and 0 otherwise, and is keyed by bizId.
        targetItem.statistics.runOnce(key) { RankingStatisticsTask(flag, key, targetItem).invoke() }
        targetItem.isFavorite = loginState.active
    }

    override fun execute() {
        val key = bizId
        val value = target as String
        InitSingleton.instance.save(key, value)
    }

}
