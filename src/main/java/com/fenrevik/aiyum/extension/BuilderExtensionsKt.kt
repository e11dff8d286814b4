/*
 * Wraps a view, or a flex column, in a builder for chained layout settings.
 */
@file:JvmName("BuilderExtensionsKt")

package com.fenrevik.aiyum.extension

import android.view.View

fun FlexColumnLayout.toFlexBuilder() = FlexLayoutBuilder(this)

fun View.toViewBuilder(): ViewLayoutBuilder = ViewLayoutBuilder(this)
