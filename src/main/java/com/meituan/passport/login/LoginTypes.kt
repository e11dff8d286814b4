/*
 * Converts between login-type codes and their text forms. parseLoginType turns a type string into
 * a code. The other functions turn codes back into lowercase names, uppercase constant names or
 * media names.
 */
package com.meituan.passport.login

import android.text.TextUtils
import com.meituan.passport.utils.AbTestManager
import kotlin.jvm.internal.Intrinsics

object LoginTypes {
    @JvmStatic
    fun parseLoginType(type: String?): Int = when {
        // "account" maps to 1 only while the pwd_login experiment is on. Otherwise it, null, and
        // any unmatched string fall to 2, so loginTypeName(parseLoginType("account")) gives
        // "dynamic" with the flag off.
        AbTestManager.config().isEnabled("pwd_login") && TextUtils.equals(type, "account") -> 1

        TextUtils.equals(type, "china_mobile") -> 3

        TextUtils.equals(type, "recommend") -> 6

        TextUtils.equals(type, "multi_recommend") -> 7

        else -> 2
    }

    // A value of 0 stands for null and fails with Kotlin's parameter-is-null exception.
    @JvmStatic
    fun checkNotNullParam(value: Int, message: String?) {
        if (0 == value) Intrinsics.checkNotNullParameter(null, message)

    }

    /**
     * Codes outside 1 to 7 throw NullPointerException here, while loginTypeConstant returns the
     * text "null".
     */
    @JvmStatic
    fun loginTypeName(loginType: Int): String = when (loginType) {
        1 -> "account"

        2 -> "dynamic"

        3 -> "china_mobile"

        4 -> "face"

        5 -> "union"

        6 -> "recommend"

        7 -> "multi_recommend"

        else -> throw NullPointerException()
    }

    @JvmStatic
    fun mediaTypeName(mediaType: Int): String = when (mediaType) {
        1 -> "ALBUM"

        2 -> "NOTE"

        else -> throw NullPointerException()
    }

    @JvmStatic
    fun loginTypeConstant(loginType: Int): String = when (loginType) {
        1 -> "ACCOUNT"

        2 -> "DYNAMIC"

        3 -> "CHINA_MOBILE"

        4 -> "FACE"

        5 -> "UNIQUE_SSO"

        6 -> "RECOMMEND"

        7 -> "MULTI_RECOMMEND"

        else -> {
            "null"
        }
    }
}
